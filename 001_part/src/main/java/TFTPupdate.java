/*
 * Applet that shows a revision string read from a product file on its code base and takes a modem
 * address. On a button press it checks the address and starts a TFTPsession, handing it the
 * ProgressBar. init places components on a fixed grid through pos, and action routes the button to
 * startTFTP, which disables the button once the session starts. Failures appear in the status
 * label through error, while message only logs to the console.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Label;
import java.awt.TextField;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class TFTPupdate extends Applet implements CompileDirective {

  TextField modemIP;

  Button start = new Button("Avvio");

  ProgressBar pB = new ProgressBar();

  Label status = new Label();

  private static final int CRCFILE_INITIAL_CAPACITY = 81;

  private static final int NON_PRINTABLE_CHARACTERS = 51;

  /**
   * A press of the start button is handled and consumed here; any other event goes to the default
   * handling.
   */
  public boolean action(Event ev, Object arg) {
    if (ev.target == start) {
      startTFTP();
      return true;
    }
    return super.action(ev, arg);
  }

  public void init() {
    System.out.println("Applet build.");

    // With no layout manager, the bounds set by pos are used exactly as given.
    setLayout(null);

    setBackground(Color.white);

    add(pos(new Label("Stai aggiornando la versione software del Modem: "), 0, 0, 8, 1));
    add(pos(new Label(getRev()), 8, 0, 6, 1));
    add(pos(new Label("Indirizzo IP del Modem: "), 0, 1, 8, 1));
    add(pos(modemIP = new TextField("192.168.254.254"), 8, 1, 6, 1));
    add(pos(new Label("Stato di avanzamento:"), 0, 2, 8, 1));
    add(pos(pB, 8, 2, 6, 1));
    add(pos(start, 11, 3, 2, 1));
    add(pos(status, 0, 4, 13, 1));

    message("");

    Dimension tf = modemIP.getSize();
    int height = tf.height;
    int width = tf.width;
    int min = modemIP.getMinimumSize().height;
    // Grows the text field when its one-row grid height is below its minimum height.
    if (min > height) modemIP.setSize(width, min);

    modemIP.requestFocus();

    pB.setVisible(false);
  }

  Component pos(Component e, int x, int y, int w, int h) {
    // Cells sit 40 by 32 pixels apart, and a span leaves an 8-pixel gap: x=8 starts at 320, w=6
    // gives width 232 and h=1 gives height 24.
    e.reshape(x * 40, y * 32, w * 32 + (w - 1) * 8, h * 24 + (h - 1) * 8);
    return e;
  }

  void error(String err) {
    status.setBackground(Color.yellow);
    status.setText("Error: " + err);
    System.out.println("Error: " + err);
  }

  /**
   * Only logs; unlike error, it changes nothing on screen.
   */
  void message(String msg) {
    System.out.println("Status: " + msg);
  }

  // Reads the product's .crc file from the code base and extracts the revision string.

  public String getRev() {
    Vector fileBytes = new Vector(CRCFILE_INITIAL_CAPACITY, 5);
    int b = 0;

    URL cb = getCodeBase();

    String product = getParameter("PRODUCT");
    System.out.println("Product: " + product);

    try {
      URL url = new URL(cb, product + ".crc");
      // Reads the whole file one byte at a time into the vector, and try-with-resources closes the
      // stream.
      try (InputStream fileinputstream = url.openStream()) {
        b = fileinputstream.read();
        while ( b != -1 ) {
	  fileBytes.addElement(new Byte((byte)b));
          b = fileinputstream.read();
        }
      }
    } catch (MalformedURLException e) {
      error("Indirizzo (URL) errato." + e.getMessage());
      return "";
    } catch (IOException e) {
      error("An IOException occurred " + e.getMessage());
      return "";
    }

    int size = fileBytes.size();
    // The first NON_PRINTABLE_CHARACTERS bytes are skipped, and the remaining bytes become the
    // text to parse.
    byte[] rawBytes = new byte[size-NON_PRINTABLE_CHARACTERS];
    for(int i=0;i<(size-NON_PRINTABLE_CHARACTERS);i++){
	rawBytes[i] = ((Byte)fileBytes.elementAt(i+NON_PRINTABLE_CHARACTERS)).byteValue();
    }

    String rev = new String(rawBytes);
    // Keeps the text between the second '-' and the last '.': "a-b-c.d" becomes "b-c.d" and then
    // "c".
    rev = rev.substring(rev.indexOf("-")+1, rev.length());
    rev = rev.substring(rev.indexOf("-")+1, rev.lastIndexOf("."));

    return rev;
  }


// This procedure instantiates a TFTP client session, and starts the
// connection. This procedure is called on pressing the 'Avvio' button.

  public void startTFTP() {
    String remote = modemIP.getText();
    // Clears any earlier error banner and progress before a new attempt.
    status.setBackground(Color.white);
    status.setText("");
    pB.setPosition(0);
    if ( isIPnumber(remote) ){
      new TFTPsession(this, remote, pB).start();
      // The button is disabled once the session has started, and startEnabled(true) enables it
      // again.
      startEnabled(false);
    } else {
      error("Incorrect IP address, enter a correct IP number");
    }
  }

// This method verifies the well formedness of the IP string address.

  private boolean isIPnumber(String ipstring) {
	String ipbyte = ipstring;
        int openperiod = 0;
        int closeperiod = 0;
        int octetword = 0;
        int ipoctet = 0;
	// Each pass takes the text before the next '.', parses it, then drops it together with the
	// dot. A dot at position 0, as in "1..2", rejects the address.
	for (;closeperiod != -1;) {
	  closeperiod = ipbyte.indexOf(".");
 	  if ( closeperiod > 0 ) {
	    try {
	      octetword = Integer.valueOf( ipbyte.substring(openperiod,closeperiod) ).intValue();
	    }
	    catch (Exception e) {
	      return false;
	    }

	    ipbyte = ipbyte.substring(closeperiod+1, ipbyte.length());

	    // Each dotted piece must lie between 0 and 254, and is counted.
	    if (octetword < 0 || octetword > 254)
	      return false;
	    else
	      ipoctet++;
	  } else if (closeperiod == 0)
	    return false;
	}
	// The text after the last dot is parsed as the final piece.
	try {
	  octetword = Integer.valueOf(ipbyte).intValue();
	}
	catch (NumberFormatException e) {
	  return false;
	}

	if (octetword < 0 || octetword > 254) {
	  return false;
	} else {
	  if (ipoctet == 3) {
	    return true;
	  } else {
	    return false;
	  }
	}
  }

// This procedure en/disables the 'Avvio' button in the user interface.

  public void startEnabled(boolean state) {
	start.enable(state);
  }

  public TFTPupdate() {
    super();
  }

// This build runs only as an applet; started as an application it just reports that.

  public static void main(String[] args) throws IOException {
    TFTPupdate client = new TFTPupdate();
    System.out.println("ERROR- THIS IS AN APPLET BUILD! REBUILD FOR APPLICATION!");
  }

}
