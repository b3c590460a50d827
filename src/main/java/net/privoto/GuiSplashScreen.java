/*
 * Borderless splash window shown while the updater works. It paints a seasonal background with a
 * title and a description, and has custom close and minimize buttons. Other classes show and
 * update the public PBar. The constructor builds and shows the window. setTitle(String, String)
 * swaps both texts, repaints, then blocks the caller for one second. Dragging anywhere on the
 * frame moves it, using the press point stored in position.
 */
package net.privoto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class GuiSplashScreen extends JFrame {
	Calendar now = Calendar.getInstance();
	JFrame f = new JFrame();
	/**
	 * Calendar.MONTH is zero-based, so adding 1 yields 1 for January through 12 for December,
	 * matching the checks in paintComponent.
	 */
	int month = now.get(Calendar.MONTH) + 1;
	private final BufferedImage background_summer = FrameUtils.loadImage("background_summer.png");
	private final BufferedImage xmas = FrameUtils.loadImage("xmas.png");
	private final BufferedImage background_winter = FrameUtils.loadImage("background_winter.png");
	private final BufferedImage closeImage = FrameUtils.loadImage("buttons/close.png");
	private final BufferedImage closeHoverImage = FrameUtils.loadImage("buttons/close-hover.png");
	private final BufferedImage turnImage = FrameUtils.loadImage("buttons/turn.png");
	private final BufferedImage turnHoverImage = FrameUtils.loadImage("buttons/turn-hover.png");
	public final JProgressBar PBar;
	private Color background;
	Color textColor = new Color(199, 147, 110, 255);
	private JLabel close;
	private JLabel turn;
	private String title;
	private String description;
	private final JPanel panel;
	private Point position;

	public GuiSplashScreen() {
		// An alpha of 80 out of 255 makes this a translucent tint, painted over the whole
		// background in paintComponent.
		this.background = new Color(216, 198, 198, 80);
		this.title = "";
		this.description = "";

		this.close = new JLabel(new ImageIcon(this.closeImage));
		this.turn = new JLabel(new ImageIcon(this.turnImage));

		// Both buttons sit at the top right of the 360-pixel-wide panel: close spans x 312 to 360
		// and turn spans 264 to 312.
		this.close.setBounds(312, 0, 48, 30);
		this.turn.setBounds(264, 0, 48, 30);

		setUndecorated(true);
		this.PBar = new JProgressBar();
		this.add(this.PBar);
		this.PBar.setBounds(40, 120, 240, 13);
		this.PBar.setVisible(false);
		this.PBar.setBackground(Color.WHITE);
		this.PBar.setForeground(Color.decode("#a27250"));
		this.PBar.setBorder(BorderFactory.createLineBorder(Color.decode("#E5E5E5")));
		// Turning border painting off hides the line border set just above. String painting shows
		// the percentage text on the bar.
		this.PBar.setBorderPainted(false);
		this.PBar.setStringPainted(true);
		this.close.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
			}

			// Plays the close sound and waits 200 ms before Sysutils.systemExit ends the process,
			// so the sound has time to start.
			public void mousePressed(MouseEvent e) {
				new MusPlay().Close();
				try {
					Thread.sleep(200);
				} catch (InterruptedException ex) {
					Logger.getLogger(GuiSplashScreen.class.getName()).log(Level.SEVERE, null, ex);
				}

				Sysutils.systemExit();
			}

			public void mouseExited(MouseEvent e) {
				GuiSplashScreen.this.close.setIcon(new ImageIcon(GuiSplashScreen.this.closeImage));
				GuiSplashScreen.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			public void mouseEntered(MouseEvent e) {
				new MusPlay().buttonHover();
				GuiSplashScreen.this.close.setIcon(new ImageIcon(GuiSplashScreen.this.closeHoverImage));
				GuiSplashScreen.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseClicked(MouseEvent e) {
			}
		});

		this.turn.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				new MusPlay().Close();
				// Minimizes through the shared Main.splash reference, which Main sets to this
				// window.
				Main.splash.setState(JFrame.ICONIFIED);
			}

			public void mouseExited(MouseEvent e) {
				GuiSplashScreen.this.turn.setIcon(new ImageIcon(GuiSplashScreen.this.turnImage));
				GuiSplashScreen.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			public void mouseEntered(MouseEvent e) {
				new MusPlay().buttonHover();
				GuiSplashScreen.this.turn.setIcon(new ImageIcon(GuiSplashScreen.this.turnHoverImage));
				GuiSplashScreen.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseClicked(MouseEvent e) {
			}
		});

		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Stores the press point in frame coordinates. mouseDragged measures every later
				// pointer position against it.
				GuiSplashScreen.this.position = e.getPoint();
				GuiSplashScreen.this.getComponentAt(GuiSplashScreen.this.position);
			}
		});
		this.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				int thisX = GuiSplashScreen.this.getLocation().x;
				int thisY = GuiSplashScreen.this.getLocation().y;
				// The thisX terms cancel, so xMoved is only the pointer's offset from the press
				// point. For example, pressed at (100, 20) and dragged to (110, 25), the frame
				// moves by (10, 5). Because the frame follows the pointer, each offset stays
				// small.
				int xMoved = thisX + e.getX() - (thisX + GuiSplashScreen.this.position.x);
				int yMoved = thisY + e.getY() - (thisY + GuiSplashScreen.this.position.y);
				GuiSplashScreen.this.setLocation(thisX + xMoved, thisY + yMoved);
			}
		});
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setResizable(false);

		try {
			// This is JFrame's one-argument setTitle, which sets the window caption. It is not the
			// two-argument status setter below.
			this.setTitle("Запуск лаунчера");
			// Blocks the constructing thread for 1.5 seconds before the window is built up and
			// shown.
			Thread.sleep(1500L);
		} catch (InterruptedException ex) {
			Logger.getLogger(GuiSplashScreen.class.getName()).log(Level.SEVERE, null, ex);
		}

		this.setIconImage(FrameUtils.loadImage("icon.png"));
		this.add(this.close);
		this.add(this.turn);
		this.panel = new JPanel() {
			public void paintComponent(Graphics graphics) {
				Graphics2D g = (Graphics2D) graphics;
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				// December through March draws the winter background plus the xmas overlay near
				// the top right. All other months draw the summer background.
				if (GuiSplashScreen.this.month == 12 || GuiSplashScreen.this.month == 1 || GuiSplashScreen.this.month == 2
						|| GuiSplashScreen.this.month == 3) {
					g.drawImage(GuiSplashScreen.this.background_winter, 0, 0, this.getWidth(), this.getHeight(), null);
					g.drawImage(GuiSplashScreen.this.xmas, 260, 40, 100, 80, null);
				} else {
					g.drawImage(GuiSplashScreen.this.background_summer, 0, 0, this.getWidth(), this.getHeight(), null);
				}

				g.setColor(GuiSplashScreen.this.background);
				// The tint covers the full 360x160 panel, which dims the background image behind
				// the text.
				g.fillRect(0, 0, 360, 160);
				g.setColor(Color.decode("#e8e9ea"));
				g.getFontMetrics().getStringBounds(GuiSplashScreen.this.title, g);
				// Type 1 and type 2 select the two bundled Roboto faces. FrameUtils caches them
				// after the first paint.
				g.setFont(FrameUtils.getFont(23.0F, 1));
				g.drawString(GuiSplashScreen.this.title, 40, 85);
				g.setFont(FrameUtils.getFont(13.0F, 2));
				g.setColor(Color.decode("#e8e9ea"));
				g.drawString(GuiSplashScreen.this.description, 40, 105);
			}
		};
		this.panel.setPreferredSize(new Dimension(360, 160));
		this.add(this.panel, BorderLayout.CENTER);
		// pack sizes the frame to the panel's preferred 360x160 before it is centred on screen.
		this.pack();
		this.setLocationRelativeTo(null);
		this.validate();
		this.repaint();
		this.setVisible(true);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * repaint only queues a paint. The sleep then holds the calling thread (main, in Main) so each
	 * status stays on screen for at least a second before the next step.
	 */
	public void setTitle(String newTitle, String newDescription) throws InterruptedException {
		this.title = newTitle;
		this.description = newDescription;
		this.repaint();
		Thread.sleep(1000L);
	}
}
