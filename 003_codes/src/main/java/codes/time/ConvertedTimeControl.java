package codes.time;

// Tempo convertido para outra escala. 
public class ConvertedTimeControl implements TimeControl {
	// Unidade de escalonamento
	protected long unit = 1;
	// Funcionalidade de relógio que será usado
	protected TimeControl rootTime; 
	
	public ConvertedTimeControl(TimeControl tc, long unit) {
		this.rootTime = tc;
		this.unit = unit;
	}
	
	// Tempo corrente do relógio base, dividido pela unidade
	public long currentTime() {
		// Integer division truncates: with unit 1000 and a root time of 2999, this returns 2.
		return (rootTime.currentTime() / unit);
	}

	// Coloca a thread em espera por time unidades convertidas
	public void sleep(long time) throws InterruptedException {
		// The product can overflow for very large time or unit values; unit must not be zero, or
		// currentTime throws.
		rootTime.sleep(time * unit); 
	}

}
