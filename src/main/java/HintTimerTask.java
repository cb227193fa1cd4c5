/*
 * Constructing the task shows a hint at once and marks the board animating. Its single run,
 * scheduled after the hint timeout, restarts the controller, stops animating and cancels itself.
 */
import java.util.TimerTask;

final class HintTimerTask extends TimerTask {
    private final GameOptions options;

    HintTimerTask(GameOptions options) {
        super();
        this.options = options;

        GameController.getInstance().restart();
        GameController.getInstance().hint();
        GameOptions.getGame(this.options).repaint();
        BoardCanvas.setAnimating(GameOptions.getGame(this.options), true);
    }

    public final void run() {
        GameController.getInstance().restart();
        BoardCanvas.setAnimating(GameOptions.getGame(this.options), false);
        this.cancel();
    }
}
