import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/** This is the main menu screen. It has the options "Enter", "Options", "Manual" and "Exit". */

final class MainMenu extends Form implements CommandListener, ItemCommandListener {

	/** The application. */
	private final Korean app;
	
	/** The command to enter the game. */
	private Command enterCommand;
	/** The command to display the options screen. */
	private Command optionsCommand;
	/** The command to display the manual. */
	private Command manualCommand;
	/** The command to exit the application. */
	private Command exitCommand;
	
	/** Constructs the main menu. */
	MainMenu(Korean korean) {
		super(Korean.getTitle(korean));
		
		// Build the menu
		app = korean;
		enterCommand = new Command(Korean.getLocalizer(app).translate("Enter"), Command.ITEM, 1);
		optionsCommand = new Command(Korean.getLocalizer(app).translate("Options"), Command.ITEM, 2);
		manualCommand = new Command(Korean.getLocalizer(app).translate("Manual"), Command.ITEM, 3);
		// The exit command is the only one added to the form itself. The other three reach the
		// user as the buttons' default commands.
		exitCommand = new Command(Korean.getLocalizer(app).translate("Exit"), Command.EXIT, 1);

		// Add the exit command
		addCommand(exitCommand);
		
		// Set this as the main menu's command listener
		setCommandListener(this);
		
		// Show the Korean image.
		try {
			// The image is kept on the application so the manual alert can reuse it. If loading
			// fails, no image item is appended and the menu shows without it.
			Korean.setBackground(korean, Image.createImage("/res/Images/korean.png"));
			append(new ImageItem(null, Korean.getBackground(korean), ImageItem.LAYOUT_CENTER
					| Item.LAYOUT_NEWLINE_AFTER,
					null));
		} catch (IOException ioe) {}
		
		// Display the copyright notice
		StringItem notice = new StringItem(null, "Copyright " + '\u00A9'+ " Jonas Weber\n");
		notice.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
		append(notice);
		notice = new StringItem(null, "2009 - 2011\n");
		notice.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
		append(notice);
		
		// Check the platform
		DeviceLight pi = Korean.getPlatformInfo(korean);
		// isOther is true only when the platform is not Nokia but reports S60. Every other case
		// uses the custom MenuButton items.
		boolean isOther = !pi.isNokia && pi.isS60;
		
		if (!isOther) {
			// Create menu buttons
			MenuButton enter = new MenuButton(this, null,
					Korean.getLocalizer(korean).translate("Enter"));
			enter.setDefaultCommand(enterCommand);
			enter.setItemCommandListener(this);
			append(enter);
			MenuButton options = new MenuButton(this, null, Korean.getLocalizer(korean).translate(
					"Options"));
			options.setDefaultCommand(optionsCommand);
			options.setItemCommandListener(this);
			append(options);
			MenuButton help = new MenuButton(this, null,
					Korean.getLocalizer(korean).translate("Manual"));
			help.setDefaultCommand(manualCommand);
			help.setItemCommandListener(this);
			append(help);
		} else {
			// On that platform the buttons are plain button items stretched to the form width,
			// with a fixed height of 20 pixels.
			int width = getWidth();
	
			// Create menu items
			StringItem enter = new StringItem(null, Korean.getLocalizer(korean).translate("Enter"),
					StringItem.BUTTON);
			enter.setDefaultCommand(enterCommand);
			enter.setPreferredSize(width, 20);
			enter.setItemCommandListener(this);
			append(enter);
			StringItem options = new StringItem(null, Korean.getLocalizer(korean).translate("Options"),
					StringItem.BUTTON);
			options.setDefaultCommand(optionsCommand);
			options.setPreferredSize(width, 20);
			options.setItemCommandListener(this);
			append(options);
			StringItem help = new StringItem(null, Korean.getLocalizer(korean).translate("Manual"),
					StringItem.BUTTON);
			help.setDefaultCommand(manualCommand);
			help.setPreferredSize(width, 20);
			help.setItemCommandListener(this);
			append(help);
		}
	}

	/** Delegate custom item commands to the parent commandAction. */
	public void commandAction(Command c, Item i) {
		// Button commands go through the screen handler, so buttons and form commands share one
		// dispatch.
		commandAction(c, this);
	}

	/** Handles commands for this menu. */
	public void commandAction(Command c, Displayable d) {
		// Commands are compared by reference, so only the instances created in the constructor are
		// handled.
		if (c == enterCommand) {
			// Enter game mode
			Korean.getBoardCanvas(app).startGame();
		} else if (c == optionsCommand) {
			// Show options menu
			Korean.getStorage(app).applySettings();
			Korean.getDisplay(app).setCurrent(Korean.getStorage(app));
		} else if (c == manualCommand) {
			// Show help text
			if (Korean.getManual(app).hasPages()) {
				Korean.getDisplay(app).setCurrent(Korean.getManual(app));
			} else {
				Alert info = new Alert(
						Korean.getTitle(app),
						Korean.getLocalizer(app).translate(
								"Sorry, there is no manual available in your language!"),
						Korean.getBackground(app), AlertType.CONFIRMATION);
				info.setTimeout(Alert.FOREVER);
				// The alert stays until it is dismissed, and the display then returns to this
				// menu.
				Korean.getDisplay(app).setCurrent(info, this);
			}
		} else if (c == exitCommand) {
			// Exit the game
			app.destroyApp(false);
			// destroyApp runs first, then notifyDestroyed tells the platform the application has
			// ended.
			app.notifyDestroyed();
		}
	}

	/** Returns the application of the given menu. */
	static Korean getApp(MainMenu menu) {
		return menu.app;
	}
}
