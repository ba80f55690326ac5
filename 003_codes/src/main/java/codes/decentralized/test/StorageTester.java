package codes.decentralized.test;

import codes.api.CoDeSAPIPublishing;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class StorageTester {
	
	public static void main(final String[] argv) throws Exception {
		
		String path;
		
		// The prompt is printed without a newline, and the empty println then ends the line.
		System.out.print("Escriu el path a pujar a la dht: ");

		System.out.println("");
		
		InputStreamReader isr = new InputStreamReader(System.in);
		BufferedReader bf = new BufferedReader(isr); 
		path = bf.readLine();
		
		//comprobar que el fitxer existeixi
		File f = new File(path);
		if(!f.exists()){
			System.out.println("El fitxer no existeix!");
			return;
		}
		
		//publicar el fitxer a la dht
		System.out.println("Publicant fitxer a la dht...");
		// The file's bare name is used as the key for storing it.
		CoDeSAPIPublishing.getInterface().putFile(f.getName(), f.getPath());
		System.out.println("Fitxer publicat!");
		
		//especificar el path en el que volem que es desi el fixter recuperat
		String dest = "recovered-"+f.getName();
		
		//recuperar el fitxer de la dht i guardar-lo a dest
		System.out.println("Escribint el fitxer a " + dest);
		// The file is read back with the same key used by putFile above.
		CoDeSAPIPublishing.getInterface().getFile(f.getName(), dest);
		System.out.println("Fi escriptura! Comprova si s'ha escrit correctament...");
		
	}
}
