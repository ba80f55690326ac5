/*
 * Keeps the resources a peer knows about, each with a time to live, and answers requests for up to
 * n matching resources. The public constructor picks a spec manager from configuration and builds
 * one of two private subclasses as a delegate; every public method then forwards to that delegate.
 * A fixed-schema manager gets an in-memory HSQLDB table whose columns come from the local
 * specification, and any other manager gets a concurrent map checked with compareSpec. Each
 * subclass counts TTLs down on reduceTTL and drops entries whose count reaches zero.
 */
package codes.decentralized.modules.resource;

import lsim.utils.PropertiesReader;
import codes.data.ResourceHandle;
import codes.decentralized.test.testImplementations.TestSpecManager;
import codes.random.RandomNumber;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleResourceList implements ResourceList {
	
	/**
	 * Delegate that does the real work; only the public constructor sets it, and the subclasses
	 * leave it null because they override every forwarding method.
	 */
	protected SimpleResourceList list;

	/**
	 * Set only through the protected constructor, so in the outer wrapper it stays null and the
	 * manager lives in the delegate.
	 */
	protected SpecManager specManager;
	/**
	 * Initial time to live for new entries, filled by loadTTL from the matchmaker configuration.
	 */
	protected int ttl;

	/**
	 * The null check passes whenever this constructor runs, because the field has no initializer.
	 * The HSQLDB driver is loaded first so that a database-backed delegate can open its
	 * connection.
	 */
	public SimpleResourceList() {
		if ( specManager == null )
		{
			try {
				Class.forName("org.hsqldb.jdbcDriver").newInstance();
			} catch (final Exception ex) {
				ex.printStackTrace();
			}

			final Properties prop = PropertiesReader.getProperties("configREM.properties");
			// Local variable, distinct from the field; it is handed to the delegate's constructor.
			SpecManager specManager = null;
			try {
				specManager = (SpecManager)(ClassLoader.getSystemClassLoader().loadClass( prop.getProperty("SpecManager") ).newInstance());
			} catch (final ClassNotFoundException e) {
				e.printStackTrace();
			} catch (final InstantiationException e) {
				e.printStackTrace();
			} catch (final IllegalAccessException e) {
				e.printStackTrace();
			} finally {
				// Any failure to load or instantiate the configured class falls back to
				// TestSpecManager, so construction continues with some manager.
				if (specManager == null) {
					specManager = new TestSpecManager();
				}
			}
			if (specManager.isFixed())
				list = new DataBaseResourceList(specManager);
			else
				list = new StraightResourceList(specManager);
		}
	}

	/**
	 * Used by the subclasses so that building a delegate does not re-run the public constructor
	 * and create another delegate.
	 */
	protected SimpleResourceList(final SpecManager sm) {
		specManager = sm;
	}

	public void loadTTL() {
		final Properties prop = PropertiesReader.getProperties("configMatchmakers.properties");
		// Throws NumberFormatException if the mmttl property is absent or not an integer.
		ttl = Integer.parseInt(prop.getProperty("mmttl"));
	}

	@Override
	public void add(final ResourceHandle h) {
		list.add( h );
	}

	@Override
	public List<ResourceHandle> match(final String spec, final int n) {
		return list.match(spec, n);
	}

	@Override
	public void reduceTTL() {
		list.reduceTTL();
	}

	@Override
	public void close() {
		list.close();
		
	}

	@Override
	public long size() {
		return list.size();
	}

	/**
	 * Stores resource rows in a private in-memory table and keeps the handles in a map keyed by
	 * each row's id value.
	 */
	private class DataBaseResourceList extends SimpleResourceList {
		protected Map<Object, ResourceHandle> handles;

		protected String user;
		protected String password;
		protected String DBName;
		protected Connection conn;
		protected boolean connected;
		protected String conn_url;
		protected PreparedStatement count;
		protected PreparedStatement checkpoint;

		public DataBaseResourceList(final SpecManager man) {
			super(man);
			handles = new ConcurrentHashMap<Object, ResourceHandle>();
			user = "user";
			password = "password";
			// A random name under resourcelists/ gives each instance its own in-memory database.
			DBName = "resourcelists/"+Long.toString(RandomNumber.nextLong());
			conn = null;
			connected = false;
			conn_url = null;
			count = null;
			checkpoint = null;
			super.loadTTL();
			connectDatabase();
		}

		public synchronized void connectDatabase( ) {
			try {
				Properties properties = new Properties();
				properties.put("user","sa");
				properties.put("password","");
				File f = new File( DBName + ".properties" );
				if ( !f.exists() ) {
					// If creation fails, connected stays false and add, match, reduceTTL and close
					// all return without doing anything.
					connected = createDatabase( user , password , DBName );
				} else {
					conn_url = "jdbc:hsqldb:mem:"+DBName;
					conn = DriverManager.getConnection(conn_url, properties);
					connected = true;
					conn.setAutoCommit( true );
				}
			} catch ( SQLException ex ) { 
				ex.printStackTrace();
	            System.out.println( "SQL Error: " + ex.getErrorCode() + " caused by " + ex.getCause() );
			} catch ( Exception ex ) {
	      		ex.printStackTrace();
			}
			
		}
		
		/**
		 * Builds the table from the local specification. For attributes id (int) and name (String)
		 * with ttl 5 it runs CREATE TABLE resources (id int, name VARCHAR(100), ttl INT DEFAULT 5,
		 * PRIMARY KEY  (id)); and returns false on any SQL error.
		 */
		public boolean createDatabase( String user , String password , String DBName ) {
			try {
				Properties properties = new Properties();
				properties.put("user","sa");
				properties.put("password","");
				conn_url = "jdbc:hsqldb:mem:"+DBName;
				conn = DriverManager.getConnection(conn_url, properties);
				ResourceDescription rd = specManager.getLocalSpecification();
	            List<String> atts = rd.getAttributeNames();
	            String creation = "CREATE TABLE resources (";
				for(int i = 0; i < atts.size(); i++)
				{
					creation = creation + atts.get(i) + " " + convert( rd.getType( atts.get(i) ) ) + ", ";
				}
				creation += "ttl INT DEFAULT " + ttl + ", ";
				creation = creation + "PRIMARY KEY  (" + rd.getIdName() + "));";
				
				PreparedStatement pst = conn.prepareStatement( creation );
				pst.executeUpdate();
				pst.close();
				conn.setAutoCommit( true );
            } catch ( SQLException ex ) { 
            	ex.printStackTrace();
	            System.out.println( "SQL Error: " + ex.getErrorCode() + " caused by " + ex.getCause() );
				return false;
            }
			return true;
		}
		
		/**
		 * Only "String" is mapped; every other type name is used verbatim as the SQL column type.
		 */
		public String convert( String type ) {
			if ( type.equals("String") ) {
				return "VARCHAR(100)";
			}
			return type;
		}

		/**
		 * Resolves a name case-insensitively to the local specification's column name; an unknown
		 * name throws, and the caller's catch then drops the whole operation.
		 */
		private String column( final String name ) throws SQLException {
			for ( String col : specManager.getLocalSpecification().getAttributeNames() ) {
				if ( col.equalsIgnoreCase( name ) )
					return col;
			}
			throw new SQLException( "Unknown column: " + name );
		}
		
		@Override
		public synchronized void add(final ResourceHandle h) {
			if (!connected)
				return;
			try {
				ResourceDescription rd = specManager.getResourceDescription( h.getSpec() );
				// Deleting any row with the same id first makes add replace an existing resource
				// instead of failing on the primary key.
				String delete = "delete from resources where " + column( rd.getIdName() ) + "=?";
				PreparedStatement pst = conn.prepareStatement( delete , ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_UPDATABLE );
				if ( rd.getIdType().equals("String") ) {
					pst.setString( 1, String.valueOf( rd.getIdValue() ) );
				} else {
					pst.setObject( 1, rd.getIdValue() );
				}
				pst.executeUpdate();
				// The ttl column is not listed, so each insert gets the table default and a
				// re-added resource starts its countdown again. For attributes id and cpu this
				// builds insert into resources(id, cpu) values (?, ?);.
				String insert = "insert into resources(";
				final List<String> atts = rd.getAttributeNames();
				for(int i = 0; i < atts.size()-1; i++)
					insert = insert + column( atts.get(i) ) + ", ";
				insert = insert + column( atts.get(atts.size()-1) ) + ") values (";
				
				for(int i = 0; i < atts.size()-1; i++)
					insert = insert + "?, ";
				insert = insert + "?);";

				pst = conn.prepareStatement( insert , ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_UPDATABLE );
				// bind the attribute values in column order
				for(int i = 0; i < atts.size(); i++)
				{
					if (rd.getType(atts.get(i)).equals("String"))
						pst.setString( i+1, String.valueOf( rd.getValue( atts.get(i) ) ) );
					else
						pst.setObject( i+1, rd.getValue( atts.get(i) ) );
				}
				pst.executeUpdate();
				// The handle is recorded only after the insert succeeds, under the same id value
				// that match reads back.
				handles.put(rd.getIdValue(), h);
				pst.close();
            } catch (final SQLException e) {
            	e.printStackTrace();
	            System.out.println( "SQL Error: " + e.getErrorCode() + " caused by " + e.getCause() );
            }	
		}

		@Override
		public synchronized List<ResourceHandle> match(final String spec, final int n) {
			final List<ResourceHandle> results = new Vector<ResourceHandle>();
			if (!connected)
				return results;
            try {
            	String idname = specManager.getLocalSpecification().getIdName();
            	RequirementsDescription rd = specManager.getRequirementsDescription( spec );
            	// 1/ build query
            	String query = "select ";
         		query = query + idname;
         		query = query + " from resources where";
            	List<String> atts = rd.getAttributeNames();
            	// An empty requirements attribute list makes atts.get(-1) throw
            	// IndexOutOfBoundsException, which this catch does not handle.
            	for(int i = 0; i < atts.size()-1; i++)
				{
					query = query + "(" + column( atts.get(i) ) + " BETWEEN ? AND ?) AND ";
				}	
				query = query + "(" + column( atts.get(atts.size()-1) ) + " BETWEEN ? AND ?) ";
            	
				// ORDER BY RAND() with LIMIT n selects a random subset when more than n rows
				// match.
				query = query + " ORDER BY RAND() LIMIT " + n + ";";
				// 2/ execute query
				final PreparedStatement pst = conn.prepareStatement( query , ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_UPDATABLE );
				// bind the minimum and maximum of each attribute range
				for(int i = 0; i < atts.size(); i++)
				{
					if (rd.getType(atts.get(i)).equals("String")) {
						// Each attribute takes two parameters: for the second attribute (i = 1)
						// its minimum binds to index 3 and its maximum to index 4.
						pst.setString( 2*i+1, String.valueOf( rd.getMinValue( atts.get(i) ) ) );
						pst.setString( 2*i+2, String.valueOf( rd.getMaxValue( atts.get(i) ) ) );
					} else {
						pst.setObject( 2*i+1, rd.getMinValue( atts.get(i) ) );
						pst.setObject( 2*i+2, rd.getMaxValue( atts.get(i) ) );
					}
				}
				final ResultSet rs = pst.executeQuery();
				boolean b = rs.next();
				while( b )
				{
					// The id is read as the object its column holds, as add keyed the handle by it.
					Object name = rs.getObject(idname);
					results.add( handles.get(name) );
					b = rs.next();
				}
				rs.close();
				pst.close();
			} catch (final SQLException e) {
				e.printStackTrace();
	            System.out.println( "SQL Error: " + e.getErrorCode() + " caused by " + e.getCause() );
			}
			return results;
		}
		
		@Override
		public synchronized void reduceTTL() {
			if (!connected)
				return;
			try {
				// Every row loses one unit and rows reaching zero are removed, so a row inserted
				// with ttl 5 disappears on the fifth call.
				String update = "update resources set ttl=ttl-1;";
				PreparedStatement pst = conn.prepareStatement( update , ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_UPDATABLE );
				pst.executeUpdate();
				String delete = "delete from resources where ttl=0;";
				pst = conn.prepareStatement( delete , ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_UPDATABLE );
				pst.executeUpdate();
				pst.close();
				if ( checkpoint == null ) {
					// The checkpoint statement is prepared once and reused on later calls.
					checkpoint = conn.prepareStatement( "checkpoint;" );
				}
				checkpoint.execute();
			} catch (final SQLException e) {
				e.printStackTrace();
				System.out.println("SQLException: code " + e.getErrorCode() + " and state " + e.getSQLState() + " caused by " + e.getCause() );
			}
		}

		@Override
		public synchronized void close() {
			if (!connected)
				return;
			try {
				// Cleared before shutdown so that later calls become no-ops even if the shutdown
				// statement throws.
				connected = false;
				String update = "shutdown;";
				PreparedStatement pst = conn.prepareStatement( update );
				pst.execute();
				pst.close();
			} catch (final SQLException e) {
				e.printStackTrace();
	            System.out.println( "SQL Error: " + e.getErrorCode() + " caused by " + e.getCause() );
			}
		}

		@Override
		public long size() {
			
			long l = 0;
			
			if (!connected)
				return l;
			try {
				ResultSet rs;
				// 1/ build query
				if ( count == null ) {
					String update = "select count(*) from resources";
					count = conn.prepareStatement( update , ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_UPDATABLE );
				}
				// 2/ execute query
				rs = count.executeQuery();
				boolean b = rs.next();
				if ( b ) {
					String c = rs.getString(1);
					// The count is read as text and parsed; with no row the result stays 0.
					l = Long.valueOf(c);
				}
				rs.close();
	
            } catch (final SQLException e) {
            	e.printStackTrace();
	            System.out.println( "SQL Error: " + e.getErrorCode() );
            }
			
			return l;
			
		}

	}
	
	/**
	 * Keeps resources in a concurrent map keyed by each resource's id value, matching by calling
	 * compareSpec on each stored spec.
	 */
	private class StraightResourceList extends SimpleResourceList {
		protected ConcurrentHashMap<Object, ResourceData> resources;

		public StraightResourceList( final SpecManager man ) {
			super( man );
			resources = new ConcurrentHashMap<Object, ResourceData>();
			super.loadTTL();
		}

		@Override
		public synchronized void add(final ResourceHandle h) {
			Object id = specManager.getResourceDescription( h.getSpec() ).getIdValue();
			// An existing entry with the same id is replaced, which also restarts its TTL.
			resources.put( id, new ResourceData(h,ttl) );
		}

		@Override
		public synchronized List<ResourceHandle> match(final String spec,
				final int n) {
			final List<ResourceHandle> results = new Vector<ResourceHandle>();
			final Enumeration<ResourceData> e = resources.elements();
			// Stops after n matches, following the map's iteration order rather than any ranking;
			// n of zero or less gives an empty list.
			while (e.hasMoreElements() && results.size() < n) {
				final ResourceData resource = e.nextElement();
				final ResourceHandle h = resource.handle;
				if (specManager.compareSpec(spec, h.getSpec() )) {
					results.add(h);
				}
			}
			return results;
		}

		@Override
		public synchronized void reduceTTL() {
			final Enumeration<ResourceData> e = resources.elements();
			while (e.hasMoreElements()) {
				final ResourceData resource = e.nextElement();
				final int val = resource.decreaseTTL();
				if (val == 0)
				{
					// The key is recomputed from the spec, since ResourceData does not store it;
					// removing entries during enumeration is allowed by ConcurrentHashMap's weakly
					// consistent iterators.
					Object id = specManager.getResourceDescription( resource.handle.getSpec() ).getIdValue();
					 resources.remove( id );
				}
			}
		}

		@Override
		public void close() {
			
		}
		
		private class ResourceData {
			public ResourceHandle handle;
			public int ttl;

			public ResourceData(final ResourceHandle h, final int t) {
				handle = h;
				ttl = t;
			}

			/**
			 * Returns the value after decrementing, so the caller removes the entry the first time
			 * it reaches zero.
			 */
			public synchronized int decreaseTTL() {
				ttl--;
				return ttl;
			}
		}

		@Override
		public long size() {
			
			return resources.size();
			
		}

	}

}
