import java.util.TimerTask;

final class ElapsedTimerTask extends TimerTask {
    private final GameOptions options;

    ElapsedTimerTask(GameOptions options) {
        super();
        this.options = options;
        GameOptions.updateTitle(this.options);
    }

    public final void run() {
        // The found-count title is left alone while it is up, but ticks still advance. The lock
        // keeps a found-count title from being set between the check and the update.
        synchronized (this.options) {
            if (!GameOptions.isTitleDirty(this.options)) {
                GameOptions.updateTitle(this.options);
            }
        }
        BoardCanvas.incrementTicks(GameOptions.getGame(this.options));
    }
}
