package codes.time;

// Controle de tempo relativo iniciado de zero. 
public class RelativeTimeControl implements TimeControl {

	// Tempo base
	protected long basetime = -1;
	// Relógio de referência
	protected TimeControl rootTime; 
	
	// Cria um controle de tempo cuja base é fixada na primeira consulta.
	public RelativeTimeControl (TimeControl tc) {
		this.rootTime = tc;
	}

	// Tempo corrente relativo a base de tempo definida
	public long currentTime() {
		// The first query fixes the base, so the first call returns about 0; -1 marks the base as
		// unset.
		if (basetime == -1)
			basetime = rootTime.currentTime();
		// The root clock is read a second time, so the result may be slightly above zero on the
		// first call.
		return (rootTime.currentTime() - basetime);
	}
	
	// Coloca a thread em espera pelo tempo dado, na unidade do relógio de referência
	public void sleep(long time) throws InterruptedException {
		rootTime.sleep(time); 
	}
}
