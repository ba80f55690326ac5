package codes.time;

// Controlador de tempo generalizado, que encapsula n tipos, como o Pastry timesource e tempo real da jvm
// Permite definir bases de tempo averiguar o tempo corrente e colocar sleep.
public interface TimeControl {

	// Retorna o tempo corrente de acordo com a implementação do sistema atual
	public long currentTime();
	
	// Coloca a thread em espera pelo tempo dado
	public void sleep(long time) throws InterruptedException; 

}
