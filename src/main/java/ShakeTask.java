/*
 * Timer task that sets the shake count to DEAL_SHAKES when built, repaints on each run while
 * counting down, and on reaching zero calls deal on GameController and cancels itself.
 */
import java.util.TimerTask;

final class ShakeTask extends TimerTask {

    private final BoardCanvas canvas;

    ShakeTask(BoardCanvas boardCanvas) {
        canvas = boardCanvas;
        BoardCanvas.resetShakeCount(canvas, BoardCanvas.DEAL_SHAKES);
    }

    public final void run() {
        if (BoardCanvas.decrementShakeCount(canvas) == 0) {
            GameController.getInstance().deal();
            cancel();
        } else {
            canvas.repaint();
        }
    }

}
