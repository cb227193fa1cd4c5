import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ItemCommandListener;

/** A simple button class for a form. */

final class MenuButton extends CustomItem {

	/** The default font for drawing this button. */
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/** The label of this button. */
	private String label;
	
	/** The default command for this button. */
	private Command defaultCommand;
	
	/** The item command listener for this button. */
	private ItemCommandListener itemListener;
	
	/** Whether this item has the focus or not. */
	private boolean focused = false;
	
	/** The parent object for this button. */
	private final MainMenu owner;

	/** Constructs a button for a form. */
	MenuButton(MainMenu parent, String name, String title) {
		super(null);
		owner = parent;
		label = title;
	}
	
	/** Sets the default command for this button. */
	public void setDefaultCommand(Command c) {
		defaultCommand = c;
	}
	
	/** Sets the item command listener for this button. */
	public void setItemCommandListener(ItemCommandListener l) {
		itemListener = l;
	}
	
	/** Paints a button. */
	protected void paint(Graphics g, int w, int h) {
		// The width is capped at the main menu width, so the gradient and the centred label stay
		// within it.
		if (w > Korean.getMainMenu(MainMenu.getApp(owner)).getWidth()) {
			w = Korean.getMainMenu(MainMenu.getApp(owner)).getWidth();
		}
		
		int light = Korean.getDisplay(MainMenu.getApp(owner)).getColor(Display.COLOR_HIGHLIGHTED_BACKGROUND);
		int dark = Korean.getDisplay(MainMenu.getApp(owner)).getColor(Display.COLOR_BACKGROUND);

		// Each row blends the two display colours channel by channel. A focused button fades from
		// highlight at the top to background, an unfocused one the reverse. With h=10 and y=5, red
		// values of 200 and 100 give 150. Row 0 is never drawn.
		for (int y = 1; y < h; y++) {
			if (focused) {
				g.setColor(
					(((h - y) * ((light >> 16) & 0xFF) + y * ((dark >> 16) & 0xFF)) / h) << 16  |
					(((h - y) * ((light >> 8) & 0xFF) + y * ((dark >> 8) & 0xFF)) / h) << 8 |
					((h - y) * ((light >> 0) & 0xFF) + y * ((dark >> 0) & 0xFF)) / h);
			} else {
				g.setColor(
					((y * ((light >> 16) & 0xFF) + (h - y) * ((dark >> 16) & 0xFF)) / h) << 16  |
					((y * ((light >> 8) & 0xFF) + (h - y) * ((dark >> 8) & 0xFF)) / h) << 8 |
					(y * ((light >> 0) & 0xFF) + (h - y) * ((dark >> 0) & 0xFF)) / h);
			}
			double d = (double) y / (double) h;
			// o is the inset of a semicircle of diameter h, which rounds the ends. For h=20 and
			// y=2: d=0.1, 1-2d=0.8, sqrt(1-0.64)=0.6, o=0.2, so each end is inset by 4 pixels. At
			// d=0.5 the inset is 0.
			double o = (1 - Math.sqrt(1 - (1 - 2 * d) * (1 - 2 * d))) / 2;
			g.drawLine(0 + (int) (o * h), y, w - (int) (o * h), y);
		}
		
		g.setFont(font);
		g.setColor(0x000000);
		g.drawString(label, (w - g.getFont().stringWidth(label)) / 2,
				(h - g.getFont().getHeight()) / 2, 0);
	}
	
	/** Returns the minimum content width of this button. */
	protected int getMinContentWidth() {
		return owner.getWidth() + 2;
	}
	
	/** Returns the minimum content height of this button. */
	protected int getMinContentHeight() {
		return font.getHeight() + 6;
	}
	
	/** Returns the preferred content width of this button. */
	protected int getPrefContentWidth(int h) {
		return getMinContentWidth();
	}
	
	/** Returns the preferred content height of this button. */
	protected int getPrefContentHeight(int w) {
		return getMinContentHeight();
	}
	
	/** Traverses into this button. */
	protected boolean traverse(int dir, int w, int h, int[] vis) {
		// The default command sits on the main menu only while this button has focus;
		// traverseOut removes it. Returning false asks for no internal traversal.
		Korean.getMainMenu(MainMenu.getApp(owner)).addCommand(defaultCommand);
		focused = true;
		repaint();
		return false;
	}
	
	/** Traverses out of this button. */
	protected void traverseOut() {
		Korean.getMainMenu(MainMenu.getApp(owner)).removeCommand(defaultCommand);
		focused = false;
		repaint();
	}
	
	/** Delegates the pointerPressed event. */
	protected void pointerPressed(int x, int y) {
		// A press anywhere on the button fires its command. The item listener must be set before
		// the first press.
		itemListener.commandAction(defaultCommand, this);
	}
	
	/** Delegates the keyPressed event. */
	protected void keyPressed (int keyCode) {
		try {
			// getGameAction throws IllegalArgumentException for an invalid key code; such keys are
			// ignored. Only FIRE triggers the command.
			switch (getGameAction(keyCode)) {
				case Canvas.FIRE:
					itemListener.commandAction(defaultCommand, this);
					break;
				default:
					break;
			}
		} catch (IllegalArgumentException iae) {}
	}
}
