import java.util.TimerTask;

final class ElapsedTimerTask extends TimerTask {
    private final GameOptions options;

    ElapsedTimerTask(GameOptions options) {
        super();
        this.options = options;
        GameOptions.updateTitle(this.options);
    }

    public final void run() {
        // The found-count title is left alone while it is up, but ticks still advance.
        if (!GameOptions.isTitleDirty(this.options)) {
            GameOptions.updateTitle(this.options);
        }
        BoardCanvas.incrementTicks(GameOptions.getGame(this.options));
    }
}
