/*
 * Plays short MP3 sounds and fetches a set of numbered PNG files and one MP3 over HTTP onto device
 * storage. startApp passes a start config table to VservManager. Once VservManager.startMainApp is
 * set, startMainApp either resumes the paused player or runs startMIDlet, which checks
 * permissions, shows MusicCanvas and stores the chosen storage folder in fullMusicPath.
 * getLstPlayList tests that folder for every expected file. downloadingform runs processDownload,
 * which fetches each missing file through loadHttpFile and then shows SplashScreen. processPlay
 * replaces the single static player on each call, and pause, resume and exit stop, restart or
 * release it.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class MP3Player extends MIDlet implements CommandListener,
		PlayerListener {

	public static String FILE_EXTENSION = ".png";

	private Alert alert;

	/**
	 * Shared through the class: processPlay replaces it, pauseMainApp and resumeMIDlet stop and
	 * restart it, and destroyApp releases it and sets it back to null.
	 */
	public static Player player = null;

	Form frmDownloading;

	public static VolumeControl volumeControl = null;

	/**
	 * -1 means no level has been stored yet. processPlay then uses 100, and later players reuse
	 * the stored level, so a level kept here survives replacing the player.
	 */
	public static int volumeLevel = -1;

	private boolean midletPaused;

	/**
	 * Folder URL ending in '/' that every file name is appended to. It is empty until startMIDlet
	 * picks a location, and null if getFullMusicPath found no storage root.
	 */
	static String fullMusicPath = "";

	/**
	 * Cleared by playerUpdate when the current sound reaches its end.
	 */
	static boolean anim_flag = false;

	StringItem downstr;

	/**
	 * Every default path and the path built by getFullMusicPath end with this folder name.
	 */
	private static final String musicFolder = "santas";

	private Command cancelYes;

	/**
	 * Response stream of the HTTP download in progress, opened and closed by loadHttpFile for each
	 * file.
	 */
	InputStream is;

	/**
	 * startMIDlet tries the three default paths in the order they are declared.
	 */
	private static final String firstDefaultMusicPath = "file:///SDCard/"
			+ musicFolder + "/";

	private static final String secondDefaultMusicPath = "file:///MemoryStick/"
			+ musicFolder + "/";

	private static final String thirdDefaultMusicPath = "file:///CFCard/"
			+ musicFolder + "/";

	int descIndex;

	/**
	 * True selects the 240 folder of the frame URLs and false the 320 folder; the MP3 always comes
	 * from the 240 folder.
	 */
	static boolean screen_flag = true;

	private Command cmdToLstPlayList;

	private Command cmdExit;

	private Command cmdMute;

	private Command cmdUnmute;

	/**
	 * Player state recorded by pauseMainApp; resumeMIDlet restarts playback only when this is
	 * Player.STARTED. It starts as UNREALIZED, so a resume with no earlier pause starts nothing.
	 */
	private int beforePauseAppState;

	private Form frmAboutUs;

	private Form frmHelp;

	private Font fontBold;

	/**
	 * Rebuilt by startApp and by exitMIDlet before each VservManager call.
	 */
	static Hashtable configHashTable;

	/**
	 * Set on the first startApp call, so later startApp calls made before
	 * VservManager.startMainApp turns true don't build and show the start sequence again.
	 */
	static boolean isStartInstanceRunning;

	/**
	 * Builds the form on the first call and returns the same instance afterwards. The logo is
	 * chosen by form width and scaled to width minus 5, with height width*logoHeight/logoWidth.
	 * For example, at width 176 with a 208x40 logo the target is 171 by 176*40/208 = 33.
	 */
	public Form getFrmAbout() {
		if (frmAboutUs == null) {
			fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font
					.getDefaultFont().getSize());
			frmAboutUs = new Form("About us");

			StringItem appName = new StringItem("", "\nSuper Santa -");
			appName.setFont(fontBold);
			StringItem aboutUsText = new StringItem(
					"",
					"Santa Claus, is a figure with legendary, historical and "
							+ "folkloric aspects "
							+ "who, in many western cultures, is said to "
							+ "bring gifts to the homes of the good children during the late evening "
							+ "and overnight hours of Christmas Evening. \n"
							+ "This Brightleaf Santa app allows our santa to play with you and your kids, The santa does\n"
							+ "\n"
							+ "1. HoHoHo \n"
							+ "2. Jingles bells  \n"
							+ "3. Sleigh \n"
							+ "4. Snowfall\n"
							+ "5. Tickling\n"
							+ "6. Super Santa Entry\n"
							+ "\n"
							+ "Visit apps.brightleaf.example for more santa apps.\n");

			StringItem aboutWinjit = new StringItem("", "About Brightleaf -   \n(www.brightleaf.example)");
			aboutWinjit.setFont(fontBold);

			StringItem aboutWinjitText = new StringItem(
					"",
					"\nBrightleaf Software is a Premium application developer on the mobility platform. Brightleaf over a period of time has evolved as a leading mobile application development organization in the consumer as well as the enterprise space. "
							+ "Brightleaf along with its partners have brought over some exclusive application on the mobility platform.");

			frmAboutUs.append(aboutWinjit);
			frmAboutUs.append(aboutWinjitText);

			frmAboutUs.append(appName);
			frmAboutUs.append(aboutUsText);
			Image img = null;
			if (frmAboutUs.getWidth() < 150) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5, frmAboutUs
						.getWidth()
						* img.getHeight() / img.getWidth());
			} else if (frmAboutUs.getWidth() < 220) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5, frmAboutUs
						.getWidth()
						* img.getHeight() / img.getWidth());
			} else if (frmAboutUs.getWidth() < 290) {
				img = getImage("BottomStrips_ Logo_240");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5, frmAboutUs
						.getWidth()
						* img.getHeight() / img.getWidth());

			} else if (frmAboutUs.getWidth() > 300) {
				img = getImage("BottomStrips_ Logo_320");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5, frmAboutUs
						.getWidth()
						* img.getHeight() / img.getWidth());
			}
			// Widths from 290 to 300 get no logo.
			if (img != null) {
				frmAboutUs.append(img);
			}

			// Back leads to commandAction, which shows a new SplashScreen.
			frmAboutUs.addCommand(cmdToLstPlayList);
			frmAboutUs.setCommandListener(this);
		}
		return frmAboutUs;
	}

	/**
	 * Same lazy build and logo choice as getFrmAbout, with help text. fontBold is created here
	 * too, so either form can be built first.
	 */
	public Form getHelp() {
		if (frmHelp == null) {
			fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font
					.getDefaultFont().getSize());
			frmHelp = new Form("Super Santa Help");

			StringItem helpTitle = new StringItem("", "\nDirection for use -");
			helpTitle.setFont(fontBold);
			StringItem helpText = new StringItem(
					"",
					"Use following keys to enjoy this glorious application.\n"
							+ "\n"
							+ "1. HoHoHo \n"
							+ "2. Jingles bells  \n"
							+ "3. Sleigh \n"
							+ "4. Snowfall\n"
							+ "5. Tickling\n"
							+ "6. Cowboy Santa Entry\n"
							+ "7. About Us\n"
							+ "Alternatively you can use Gaming direction keys "
							+ "too.");
			frmHelp.append(helpTitle);

			frmHelp.append(helpText);
			Image img = null;
			if (frmHelp.getWidth() < 150) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmHelp.getWidth() - 5, frmHelp
						.getWidth()
						* img.getHeight() / img.getWidth());
			} else if (frmHelp.getWidth() < 220) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmHelp.getWidth() - 5, frmHelp
						.getWidth()
						* img.getHeight() / img.getWidth());
			} else if (frmHelp.getWidth() < 290) {
				img = getImage("BottomStrips_ Logo_240");
				img = rescaleImage(img, frmHelp.getWidth() - 5, frmHelp
						.getWidth()
						* img.getHeight() / img.getWidth());

			} else if (frmHelp.getWidth() > 300) {
				img = getImage("BottomStrips_ Logo_320");
				img = rescaleImage(img, frmHelp.getWidth() - 5, frmHelp
						.getWidth()
						* img.getHeight() / img.getWidth());
			}
			// Widths from 290 to 300 get no logo.
			if (img != null) {
				frmHelp.append(img);
			}

			frmHelp.addCommand(cmdToLstPlayList);
			frmHelp.setCommandListener(this);
		}
		return frmHelp;
	}

	/**
	 * Nearest-neighbour scaling using only Graphics: each target pixel gets a one-pixel clip, and
	 * the whole source is drawn shifted so that source pixel (dx, dy) lands on it. For a 240-wide
	 * source scaled to 115, x=100 takes dx = 100*240/115 = 208. This costs one drawImage per
	 * target pixel.
	 */
	private Image rescaleImage(Image image, int width, int height) {

		int sourceWidth = image.getWidth();
		int sourceHeight = image.getHeight();

		Image newImage = Image.createImage(width, height);
		Graphics g = newImage.getGraphics();

		for (int y = 0; y < height; y++) {

			for (int x = 0; x < width; x++) {

				// Set the width and height of the clipping rectangle (1 pixel).
				// Only the pixel at
				// position (0, 0) relative to the anchor point is drawn, i.e.
				// if anchor point is (5, 10) then only pixel at (5, 10) is
				// drawn.
				g.setClip(x, y, 1, 1);

				// Calculate appropriate destination coordinates (dx, dy) that
				// will be used as anchor point.
				int dx = x * sourceWidth / width;
				int dy = y * sourceHeight / height;

				// Draw only single pixel, contained in the clipping rectangle.
				g.drawImage(image, x - dx, y - dy,
						Graphics.TOP | Graphics.LEFT);

			}
		}

		// Get new Image that is made from the drawn data.
		return Image.createImage(newImage);
	}

	/**
	 * Returns true only when all 238 frames 361–598, all 303 frames 643–945 and 2.mp3 exist under
	 * fullMusicPath, stopping at the first missing one. processDownload keeps a frame under its .a
	 * name until it is complete, so a half-downloaded frame isn't counted.
	 */
	public boolean getLstPlayList() {

		for (int i = 361; i <= 598; i++) {
			if (!isFileExisted(i + ".png"))
				return false;
		}
		for (int i = 643; i <= 945; i++) {
			if (!isFileExisted(i + ".png"))
				return false;
		}
		if (!isFileExisted("2.mp3"))
			return false;

		return true;
	}

	/**
	 * Fetches missing files in the same order getLstPlayList checks them. It returns true only
	 * after 2.mp3 is saved; the first failure stops the run and returns false. Frames already
	 * present as .png are skipped, so a rerun continues from where a failed run stopped.
	 */
	private boolean processDownload(int index, Gauge gauge, StringItem info) {
		int fileNumber = 0;
		// Delete .a files left over from unfinished downloads.
		for (int i = 361; i <= 945; i++) {
			// Any failure to open or delete here ends the whole download with false before
			// anything is fetched.
			FileConnection filecon = null;
			try {
				filecon = (FileConnection) Connector.open(fullMusicPath + i
						+ ".a");
				if (filecon.exists()) {
					filecon.delete();

				}
				filecon.close();
			} catch (Exception e) {
				System.out.println(e.getMessage());

				return false;
			}
		}

		// Downloading of media files starts.

		String url = null;
		// 541 is the frame total: 238 in the first range plus 303 in the second.
		gauge.setMaxValue(541);

		for (index = 361; index <= 598; index++) {
			if (screen_flag)
				url = "http://media.brightleaf.example/tm/TalkingSanta/J2ME/240/"
						+ index + ".png";
			else
				url = "http://media.brightleaf.example/tm/TalkingSanta/J2ME/320/"
						+ index + ".png";
			// Files that already exist are skipped. A new file is kept
			// as .a while downloading and renamed when complete.
			FileConnection filecon = null;
			try {
				filecon = (FileConnection) Connector.open(fullMusicPath
						+ index + ".png");
				// Frames up to 381 hold the bar at 20; later ones show index-360, so frame 400
				// gives 40.
				if (index > 381)
					gauge.setValue(index - 360);
				else
					gauge.setValue(20);
				if (!filecon.exists()) {
					// create() then rename() leaves an empty file named N.a, and the connection
					// follows the new name, so loadHttpFile writes into N.a until the rename back
					// to N.png.
					filecon.create();
					filecon.rename(index + ".a");

					try {
						fileNumber = index - 360;
						if (loadHttpFile(url, gauge, info, filecon, index,
								fileNumber)) {
							filecon.rename(index + ".png");
						} else {
							// loadHttpFile may already have deleted the file after a short read,
							// hence the exists() check.
							if (filecon.exists())
								filecon.delete();
							return false;
						}
					} catch (Exception e) {
						filecon.delete();
						return false;
					}
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
				return false;
			} finally {
				// Runs on every path, including the early returns above, so each frame's
				// connection is closed.
				if (filecon != null) {
					try {

						filecon.close();
					} catch (Exception e) {

					}
				}
			}

		}

		for (index = 643; index <= 945; index++) {
			if (screen_flag)
				url = "http://media.brightleaf.example/tm/TalkingSanta/J2ME/240/"
						+ index + ".png";
			else
				url = "http://media.brightleaf.example/tm/TalkingSanta/J2ME/320/"
						+ index + ".png";
			// Files that already exist are skipped, missing ones are
			// downloaded.
			FileConnection filecon = null;
			try {

				filecon = (FileConnection) Connector.open(fullMusicPath
						+ index + ".png");
				// The bar continues from the first range: frame 643 shows 643-405 = 238.
				gauge.setValue(index - 360-45);
				if (!filecon.exists()) {
					filecon.create();
					filecon.rename(index + ".a");

					try {
						fileNumber = index - 360-45;
						info.setText("  File " + fileNumber + " of 541");
						if (loadHttpFile(url, gauge, info, filecon, index,
								fileNumber)) {
							filecon.rename(index + ".png");
						} else {
							if (filecon.exists())
								filecon.delete();
							return false;
						}
					} catch (Exception e) {
						filecon.delete();
						return false;
					}
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
				return false;
			} finally {
				if (filecon != null) {
					try {

						filecon.close();
					} catch (Exception e) {

					}
				}
			}

		}
		// The sound is written straight to 2.mp3 with no .a name and is fetched again on every
		// run; 541 is passed as both progress numbers.
		index = 2;
		url = "http://media.brightleaf.example/tm/TalkingSanta/J2ME/240/2.mp3";
		FileConnection filecon = null;
		try {
			filecon = (FileConnection) Connector.open(fullMusicPath
					+ index + ".mp3");

			// A 2.mp3 left by an earlier attempt, which may be cut short, is deleted before create().
			if (filecon.exists())
				filecon.delete();

			filecon.create();

			try {
				if (loadHttpFile(url, gauge, info, filecon, 541, 541)) {

				} else {
					if (filecon.exists())
						filecon.delete();
					return false;
				}
			} catch (Exception e) {
				filecon.delete();
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (filecon != null) {
				try {

					filecon.close();
				} catch (Exception e) {

				}
			}
		}
		// /// Downloading of file is completed.!!!

		gauge.setValue(gauge.getMaxValue());
		return true;
	}

	/**
	 * Copies url into filecon and returns true only when the copy finished; each failure adds a
	 * message to info and returns false. With a known length, the loop stops once len bytes have
	 * arrived and compares the count, deleting the file if the stream ended early. With an unknown
	 * length, it copies until end of stream and reports KB so far in the gauge label.
	 */
	private boolean loadHttpFile(String url, Gauge gauge, StringItem info,
			FileConnection filecon, int index, int fileNumber) {
		HttpConnection hc = null;

		final int BUFFER_SIZE = 1024;
		try {
			hc = (HttpConnection) Connector.open(url);
			hc.setRequestMethod(HttpConnection.GET);
			hc.setRequestProperty("User-Agent",
					"Profile/MIDP-2.0 Configuration/CLDC-1.0");

			try {
				is = hc.openInputStream();
				// getLength() gives -1 when no length is sent; availableSize() < -1 is then false,
				// so the space check passes and the unknown-size branch runs.
				long len = hc.getLength();

				// Checking if at least 'len' bytes of space are available

				if (filecon.availableSize() < len) {
					// Bytes available are less than the song's filesize.
					info.setText(info.getText() + "\n"
							+ "Disk is full!!! Song can't be saved.");
				} else {
					// Enough space to store the song.
					DataOutputStream out = null;
					try {
						out = filecon.openDataOutputStream();
						if (len > 0) {
							byte[] buffer = new byte[BUFFER_SIZE];
							long byteDone = 0;
							int byteCount;
							// byteDone < len is tested first, so no further read happens once len
							// bytes are written.
							while ((byteDone < len)
									&& ((byteCount = is.read(buffer)) >= 0)) {
								try {
									out.write(buffer, 0, byteCount);
								} catch (OutOfMemoryError e) {
									info.setText(info.getText() + "\n"
											+ "Out Of Memory Error: "
											+ e.getMessage());
									return false;
								} catch (Error e) {
									info.setText(info.getText() + "\n"
											+ "Error: Disk is full or "
											+ e.getMessage());
									return false;
								} catch (Exception e) {
									info.setText(info.getText() + "\n "
											+ byteCount
											+ "Error writing to disk! "
											+ e.getMessage());
									return false;
								}
								byteDone += byteCount;

								// Sizes are in units of 1000 bytes: 153600 of 204800 bytes shows
								// "153 KB of 204 KB".
								info.setText(" File  " + fileNumber
										+ " of 541 \n  " + (byteDone / 1000)
										+ " KB of " + (len / 1000) + " KB");

							}
							if (byteDone != len) {
								info.setText(info.getText() + "\n"
										+ "Error! Lost connection while downloading...");
								filecon.delete();
								return false;
							}
						} else {
							gauge.setLabel("Downloading... unknown filesize");
							byte[] buffer = new byte[BUFFER_SIZE];
							long byteDone = 0;
							int count;
							while ((count = is.read(buffer)) >= 0) {
								// write the byte to file
								out.write(buffer, 0, count);
								byteDone += count;
								gauge.setLabel("Downloading... "
										+ (byteDone / 1000)
										+ "KB of unknow filesize");

							}
						}

					} catch (Exception e) {
						info.setText(info.getText()
								+ "\n  Cancelled...");
						return false;
					} finally {
						if (out != null)
							out.close();
					}
					// Only a finished copy reaches this return; the disk-full branch and the outer
					// catch fall through to the final return false.
					return true;
				}

			} catch (Exception e) {
				info.setText(info.getText()
						+ "\n"
						+ "Error Downloading Song: "
						+ e.getMessage());
			} finally {
				if (is != null) {
					is.close();
				}
			}
		} catch (Exception e) {
			info.setText(info.getText() + "\n" + "Error Code 2: "
					+ e.getMessage());
			return false;
		} finally {
			if (hc != null) {
				try {
					hc.close();
				} catch (Exception e) {

				}
			}
		}
		return false;
	}

	/**
	 * Shows the progress form, then runs the whole download on the calling thread before
	 * returning. On success SplashScreen replaces the form; on failure the form stays, showing the
	 * error text left in strInfo. processDownload replaces the gauge's starting maximum of 200.
	 */
	void downloadingform() {

		Form frmDownload = new Form(" Downloading..");

		Gauge gauge = new Gauge("  Please Wait....", false, 200, 0);
		Ticker ticker = new Ticker(
				"Talking Santa - Downloading media files.");
		frmDownload.setTicker(ticker);
		StringItem strInfo = new StringItem("", "");

		frmDownload.addCommand(cmdExit);
		frmDownload.append(gauge);
		frmDownload.append(strInfo);
		frmDownload.setCommandListener(this);

		switchDisplayable(null, frmDownload);
		boolean done = this.processDownload(0, gauge, strInfo);

		if (done) {
			switchDisplayable(null, new SplashScreen(this));
		}

	}

	/**
	 * If a permission is missing, nothing else happens, because checkPermission has already shown
	 * its own form. Otherwise MusicCanvas is shown and the folder is chosen from the three default
	 * paths, then a listed root. Each failure puts a message in front of the alert's text; the
	 * alert is not displayed from this method.
	 */
	public void startMIDlet() {

		if (checkPermission()) {
			switchDisplayable(null, new MusicCanvas(this));
			// FOREVER keeps the alert up until the user dismisses it, whenever it is shown.
			alert.setTimeout(Alert.FOREVER);

			/*
			 * Use the first of the standard memory paths where the music
			 * folder can be created.
			 */
			if (createFolder(firstDefaultMusicPath)) {
				fullMusicPath = firstDefaultMusicPath;
			} else if (createFolder(secondDefaultMusicPath)) {
				fullMusicPath = secondDefaultMusicPath;
			} else if (createFolder(thirdDefaultMusicPath)) {
				fullMusicPath = thirdDefaultMusicPath;
			} else {
				// Fourth, we try the root of the current device.
				fullMusicPath = getFullMusicPath();
				if (fullMusicPath == null) {
					// No storage root was found, so downloaded files
					// can't be saved.
					alert
							.setString("Could not get any storages for storing music. "
									+ "You will not be able to save songs downloaded."
									+ "\n---------\n" + alert.getString());
				} else if (!createFolder(fullMusicPath)) {
					alert.setString("Couldn't create folder music. "
							+ "Songs can't be saved.\n---------\n"
							+ alert.getString());
				}
			}
		}
	}

	/**
	 * Opens read-only and reports false for any failure, such as a denied access or a bad path,
	 * not only for a missing file.
	 */
	public boolean isFileExisted(String filename) {
		boolean isExisted = false;
		FileConnection filecon = null;
		try {
			filecon = (FileConnection) Connector.open(fullMusicPath + filename,
					Connector.READ);
			isExisted = filecon.exists();
		} catch (SecurityException e) {
			// Access to the file was denied.
		} catch (Exception e) {
		} finally {
			try {

				if (filecon != null) {
					filecon.close();
				}
			} catch (Exception e) {
			}
		}
		return isExisted;
	}

	/**
	 * Creates the folder at 'path' if it doesn't exist yet and marks it
	 * hidden.
	 * 
	 * @param path
	 *            The location of the folder on music path (Ending with things
	 *            like /music/
	 * @return true if the folder exists or was created
	 */
	public boolean createFolder(String path) {
		FileConnection filecon = null;
		try {
			try {
				filecon = (FileConnection) Connector.open(
						path, Connector.READ_WRITE);
				if (!filecon.exists()) {
					try {
						filecon.mkdir();
					} catch (Exception e) {
						// Messages go in front of the alert's existing text with a dashed
						// separator, so the newest error comes first.
						alert.setString("Error creating the music folder at "
								+ path + "\nError message: " + e.getMessage()
								+ "\n---------\n" + alert.getString());
						return false;
					}
				}

			} catch (Exception e) {
				alert.setString("Error opening the music folder at " + path
						+ "\nError message: " + e.getMessage() + "\n---------\n"
						+ alert.getString());
				return false;
			}
		} finally {
			// This finally also runs after the failure returns; whenever the connection was opened
			// the folder is marked hidden if not already, and IOExceptions from that are ignored;
			// the connection is closed either way.
			try {
				if (filecon != null) {
					try {
						if (!filecon.isHidden()) {
							filecon.setHidden(true);
						}
					} finally {
						filecon.close();
					}
				}
			} catch (IOException e) {
			}
		}
		// Reached only when the folder already existed or mkdir succeeded.
		return true;
	}

	/**
	 * Returns the music folder on the root named sdcard/ in any case, else on the last listed
	 * root, or null when no roots are listed.
	 */
	private String getFullMusicPath() {
		Enumeration drives = FileSystemRegistry.listRoots();
		String root = null;
		while (drives.hasMoreElements()) {
			root = (String) drives.nextElement();
			if (root.equalsIgnoreCase("sdcard/")) {
				return "file:///" + root + musicFolder + "/";
			}
		}
		if (root == null) {
			return null;
		}

		// No SD card root: use the last root listed.
		return "file:///" + root + musicFolder + "/";
	}

	/**
	 * Restarts playback only if it was playing at pause time. A start failure shows the alert over
	 * whatever screen is current.
	 */
	public void resumeMIDlet() {

		if (player != null && beforePauseAppState == Player.STARTED) {
			try {
				player.start();
			} catch (Exception e) {
				
				alert
						.setString("Error Resuming the Player. Error message: "
								+ e.getMessage());
				Displayable d = getDisplay().getCurrent();
				switchDisplayable(alert, d);
			}
		}

	}

	/**
	 * With a null alert the display switches straight to nextDisplayable; otherwise the alert
	 * shows first and nextDisplayable follows when it is dismissed.
	 */
	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
		Display display = getDisplay();

		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			display.setCurrent(alert, nextDisplayable);
		}
	}

	/**
	 * Loads /<filename>.jpg from the application's resources; returns null if it is missing or
	 * can't be decoded.
	 */
	public Image getImage(String filename) {
		Image img = null;
		try {
			img = Image.createImage(getClass().getResourceAsStream(
					"/" + filename + ".jpg"));
		} catch (Exception e) {

		}
		return img;
	}

	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	/**
	 * Clears the screen and releases the player, then hands an end config table to
	 * VservManager.showAtEnd. This method does not call notifyDestroyed itself.
	 */
	public void exitMIDlet() {
		switchDisplayable(null, null);
		destroyApp(true);

		configHashTable = new Hashtable();
		configHashTable.put("staticAdTemplate",
				"staticAd_end.txt"); //MENTION THE TEMPLATE NAME ALONG WITH
		// EXTENSION
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("staticAdResource",
				"Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("showAds", "true");

		new VservManager(this, configHashTable).showAtEnd();
		return;
	}

	/**
	 * midletPaused chooses between resuming the player and a full startMIDlet. It is set by
	 * pauseMainApp and cleared here, so only a start that follows a pause resumes.
	 */
	public void startMainApp() {
		if (midletPaused) {
			resumeMIDlet();
		} else {
			startMIDlet();
		}
		midletPaused = false;
	}

	/**
	 * Records the player's state before stopping it, so resumeMIDlet can tell whether playback was
	 * running. Stop errors are ignored.
	 */
	public void pauseMainApp() {
		midletPaused = true;
		if (player != null) {
			beforePauseAppState = player.getState();
			if (player.getState() == Player.STARTED) {
				try {
					player.stop();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Releases, closes and nulls the shared player, so the next processPlay builds a new one.
	 */
	public void destroyApp(boolean unconditional) {
		if (player != null) {
			player.deallocate();
			player.close();
			player = null;
		}

	}

	/**
	 * Sound 2 comes from fullMusicPath on device storage; any other index is read from /index.mp3
	 * in the application's resources. A missing resource, or a failure to create, realize or
	 * prefetch, returns quietly with no sound playing. The volume is set before start: 100 for the
	 * first sound, the stored volumeLevel afterwards.
	 */
	public void processPlay(int index) {
		System.gc();
		InputStream din = null;
		// The old player is released and closed before the new one is created.
		if (player != null) {
			player.deallocate();
			player.close();
			player = null;
		}
		System.gc();
		try {
			if (index != 2) {
				din = this.getClass().getResourceAsStream(
						"/" + index + ".mp3");

				if (din != null) {
					player = Manager.createPlayer(din, "audio/mpeg");
				} else {
					return;
				}

			} else {
				// Sound 2 is the downloaded file on the device storage.
				System.out.println(fullMusicPath);
				player = Manager.createPlayer(fullMusicPath + index + ".mp3");
			}
			player.addPlayerListener(this);
			player.realize();
			player.prefetch();
		} catch (IOException e1) {
			// No sound plays when the player can't be made; the animation goes on.
			e1.printStackTrace();
			return;
		} catch (MediaException e1) {
			e1.printStackTrace();
			return;
		}
		volumeControl = (VolumeControl) (player.getControl("VolumeControl"));
		if (volumeControl != null) {
			if (volumeLevel != -1) {
				volumeControl.setLevel(volumeLevel);
			} else {
				volumeLevel = 100;
				volumeControl.setLevel(volumeLevel);
			}
		}
		try {
			player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every player made by processPlay reports here; events other than END_OF_MEDIA are ignored.
	 */
	public void playerUpdate(Player player, String event, Object eventData) {
		if (PlayerListener.END_OF_MEDIA.equals(event)) {
			anim_flag = false;
		}
	}

	/**
	 * cmdExit is tested in its own if, apart from the else-if chain below. Mute stops the player
	 * rather than changing the volume, and Sound starts it again from its current position.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == cmdExit) {
			exitMIDlet();
		}
		// Each Yes appends another line to the same frmDownloading form.
		if (command == cancelYes) {
			frmDownloading.append("Downloading Files, Please wait. ");
			frmDownloading.addCommand(cmdExit);
			frmDownloading.setCommandListener(this);
			switchDisplayable(null, frmDownloading);

		}

		else if (command == cmdToLstPlayList) {
			switchDisplayable(null, new SplashScreen(this));
			alert.setTimeout(Alert.FOREVER);
		} else if (command == cmdMute) {

			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		} else if (command == cmdUnmute) {
			try {
				player.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Opens an HTTP connection and the storage path first, so any access prompt the platform
	 * raises comes before the checks below. checkPermission returns 1 for allowed, 0 for denied
	 * and -1 for unknown, so the sum reaches 3 only when all three are 1. For example, read 1,
	 * write 1 and http -1 give 1 and show the request form.
	 */
	private boolean checkPermission() {
		try {
			Connector.open("http://www.google.com").close();
			Connector.open(getFullMusicPath(), Connector.READ_WRITE).close();
		} catch (Exception e) {
			// Failures are ignored; the permission checks below decide.
		} catch (Error e) {

		}

		int connectionPermissions = 0;
		connectionPermissions += this
				.checkPermission("javax.microedition.io.Connector.file.read");
		connectionPermissions += this
				.checkPermission("javax.microedition.io.Connector.file.write");
		connectionPermissions += this
				.checkPermission("javax.microedition.io.Connector.http");

		if (connectionPermissions < 3) { // If all the permissions
			// were not granted then inform
			// the user that they have to manually set them...
			Form form = new Form("Request permissions");
			form
					.append("This app needs read/write data and Internet connection permissions "
							+ "to work properly. Please exit and go to Home Screen > Menu > Applications > "
							+ "App.Manager > Select this app in the app list > Options > Application access "
							+ "> for each permission in the list, set it to 'Always Allowed'. "
							+ "Note some phones may have different ways for doing this.");
			form.addCommand(this.cmdExit);
			form.setCommandListener(this);
			this.switchDisplayable(null, form);
			return false;
		}
		return true;

	}

	/**
	 * Pauses are ignored until VservManager.startMainApp is set, the same flag that routes
	 * startApp to startMainApp.
	 */
	public void pauseApp() {
		if (!VservManager.startMainApp) {
			return;
		}
		pauseMainApp();
	}

	/**
	 * Builds the alert, the download form and the commands. startMIDlet, createFolder and
	 * commandAction use them, so this must have run before startApp reaches startMainApp.
	 */
	public void constructorMainApp() {
		alert = new Alert("Error", "", null, AlertType.WARNING);

		frmDownloading = new Form("Downloading");
		midletPaused = false;
		downstr = new StringItem("", "");

		cancelYes = new Command(" Yes", Command.ITEM, 2);

		is = null;

		descIndex = -1;

		cmdToLstPlayList = new Command(" Back", Command.OK, 2);
		cmdExit = new Command("Exit ", Command.ITEM, 0);
		cmdMute = new Command("Mute", Command.BACK, 2);
		cmdUnmute = new Command("Sound", Command.BACK, 2);

		beforePauseAppState = Player.UNREALIZED;
	}

	/**
	 * Once VservManager.startMainApp is set, each call goes to startMainApp. Before that, the
	 * first call builds the start config table and calls VservManager.showAtStart, and
	 * isStartInstanceRunning makes later calls return at once.
	 */
	protected void startApp() {
		if (VservManager.startMainApp) {
			startMainApp();
			return;
		}
		if (isStartInstanceRunning) {
			return;
		}
		isStartInstanceRunning = true;
		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("staticAdTemplate",
				"staticAd_start.txt"); // MENTION THE TEMPLATE NAME ALONG
										// WITH EXTENSION
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdResource",
				"Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens",
				"352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("showAds", "true");

		new VservManager(this, configHashTable).showAtStart();
	}
}
