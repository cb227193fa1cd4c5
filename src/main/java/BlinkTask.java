/*
 * Timer task that sets the blink count to RESTART_BLINKS when built, repaints on each run while
 * counting down, and on reaching zero restarts the game through GameController and cancels itself.
 */
import java.util.TimerTask;

final class BlinkTask extends TimerTask {

    private final BoardCanvas canvas;

    BlinkTask(BoardCanvas boardCanvas) {
        canvas = boardCanvas;
        BoardCanvas.resetBlinkCount(canvas, BoardCanvas.RESTART_BLINKS);
    }

    public final void run() {
        if (BoardCanvas.decrementBlinkCount(canvas) == 0) {
            GameController.getInstance().restart();
            cancel();
        } else {
            canvas.repaint();
        }
    }

}
