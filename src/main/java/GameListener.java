/** Interface defining several essential game methods. */

public interface GameListener {
	
	/** Called when the game starts. */
	public void onGameStart();
	/** Called when the game terminates. */
	public void onDispose();
	/** Called if some cards have been selected and there is a result. */
	public void onSelect(int result);
	/** Called if some cards have been dealt and there is a result. */
	public void onDealResult(int result);
	/** Called if the current game has been restarted. */
	public void onReset();
}
