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

//
//-------- class TFTPupdate---------------
public class TFTPupdate extends Applet implements CompileDirective {
  
  TextField  modemIP;
  Button     start    = new Button("Avvio");
  ProgressBar pB = new ProgressBar();
  Label      status   = new Label();

  private static final int CRCFILE_INITIAL_CAPACITY = 81;  
  private static final int NON_PRINTABLE_CHARACTERS = 51;

  public boolean action(Event e, Object o) {   // overrides action from Applet
    if (e.target == start) {
      startTFTP();
      return true;
    }
    return super.action(e, o);     // pass on to Applet
  }                                // This handles button pushes
  
  //
  //-------- init---------------
  //builds the applet layout and shows the product revision read from the .crc file
  public void init() {  
    System.out.println("Applet build.");
    super.setLayout(null);
    super.setBackground(Color.white);
    super.add(pos(new Label("Stai aggiornando la versione software del Modem: "), 0, 0, 8, 1));
    super.add(pos(new Label(getRev()), 8, 0, 6, 1));
    super.add(pos(new Label("Indirizzo IP del Modem: "), 0, 1, 8, 1));
    super.add(pos(modemIP=new TextField("192.168.254.254"), 8, 1, 6, 1));
    super.add(pos(new Label("Stato di avanzamento:"), 0, 2, 8, 1));
    super.add(pos(pB, 8, 2, 6, 1));
    super.add(pos(start, 11, 3, 2, 1));
    super.add(pos(status, 0, 4, 13, 1));
    
    message("");
    Dimension d  = modemIP.getSize();
    int height   = d.height;
    int width    = d.width;
    // Grows the field to its minimum height when the absolute layout made it shorter.
    int minHeight = modemIP.getMinimumSize().height;
    if (minHeight > height) {
      modemIP.setSize(width, minHeight);
    }
    modemIP.requestFocus();
    pB.setVisible(false);
  }

  
  //
  //-------- pos---------------
  //it is the graphic positioning of a generic component
  Component pos(Component c, int col, int row, int ncol, int nrow) {
    // Each grid cell is 40 px wide by 32 px tall, including an 8 px gap, so ncol=6 gives 32*6+8*5
    // = 232 px.
    c.reshape(40*col, 32*row, 32*ncol + 8*(ncol-1), 24*nrow + 8*(nrow-1));
    return c;
  }

  
  //
  //-------- error---------------
  //displays error on the status bar
  void error(String mex) {                        // Output error message
    status.setBackground(Color.yellow);
    status.setText("Error: "+mex);
    System.out.println("Error: "+mex);
  }

  //
  //-------- message---------------
  //prints status messages to the console
  void message(String mex) {                      // Output message
    System.out.println("Status: "+mex);
  }
  
  
  //
  //--------getRev---------------
  //reads the product's .crc file from the code base, skips the leading
  //non printable bytes and extracts the revision between the second dash and the last dot
   public String getRev() {
    Vector buffer = new Vector(CRCFILE_INITIAL_CAPACITY, 5);
    int numberOfBytes =0;
    URL root = getCodeBase();   //the root address of the active URL
    String product = getParameter("PRODUCT"); //the name of the firmware model passed
    System.out.println ("Product: "+product);
    try {
      URL u;
      u = new URL(root, product + ".crc");
      try (InputStream in = u.openStream()) {
        // The read() value is kept as an int, so only end of stream gives -1 and a 0xFF byte is
        // kept. Each element is added before the next read, so the -1 is never stored.
        int readByte = in.read();
        while(readByte != -1){
          buffer.addElement(new Byte((byte) readByte));
          readByte = in.read();
        }
      }
    } catch (MalformedURLException ex) {
      error("Indirizzo (URL) errato." + ex.getMessage());
      return ("");
    } catch (IOException e) {
      error("An IOException occurred " + e.getMessage());	
      return ("");
    }
    numberOfBytes = buffer.size();
    // Drops the first NON_PRINTABLE_CHARACTERS entries, so the file must hold at least that many
    // bytes.
    byte[] rawBytes = new byte[numberOfBytes - NON_PRINTABLE_CHARACTERS];
    for(int i=0; i<(numberOfBytes - NON_PRINTABLE_CHARACTERS); i++)
      rawBytes[i] = ((Byte) buffer.elementAt(i + NON_PRINTABLE_CHARACTERS)).byteValue();
    String ver = new String(rawBytes);
    // Keeps the text after the first dash, then after the second dash up to the last dot. For
    // example, "x-y-1.2.bin" gives "y-1.2.bin" and then "1.2".
    ver = ver.substring(ver.indexOf("-") + 1);
    ver = ver.substring(ver.indexOf("-") + 1, ver.lastIndexOf("."));
    return (ver);
  }

  //
  //--------startTFTP---------------
   public void startTFTP() {
    String IPnumber = modemIP.getText();
    status.setBackground(Color.white);
    status.setText("");
    pB.setPosition(0);
    if(isIPnumber(IPnumber)){
      new TFTPsession(this, IPnumber, pB).start();
      // The button stays disabled after the session starts, until startEnabled(true) is called.
      startEnabled(false);
    }else
      error("Incorrect IP address, enter a correct IP number");
  }
  
  //
  //--------isIPnumber---------------
   private boolean isIPnumber(String IPnumber) {
    int startIndex=0;
    int endIndex=0;
    int i=0;//variabile di controllo per i dot
    for(;;){
      if(endIndex == -1){
        int val;
        try{
          val = Integer.valueOf(IPnumber).intValue();
        }catch (NumberFormatException e){
          return (false);
        }
        if(val<0 || val>254){
          return (false);
        }else{
          if(i==3){ //ho passato il controllo dei dot
            return (true);
          }else{
            return (false);
          }
        }
      }
      endIndex = IPnumber.indexOf(".");
      if(endIndex>0){
        int val;
        try{
          val = Integer.valueOf(IPnumber.substring(startIndex, endIndex)).intValue();
        }catch (Exception e){
          return (false);
        }
        IPnumber = IPnumber.substring(endIndex+1, IPnumber.length());
        if(val<0 || val>254){
          return (false);
        }else{
          i++;
        }
      }else if(endIndex==0){
        return (false);
      }
    }
  }
  
  //
  //--------startEnabled---------------
  public void startEnabled(boolean b) {
    start.enable(b);
  }
  
  public static void main(String[] args) throws IOException {
      TFTPupdate m = new TFTPupdate();
      // This entry point only prints a notice, because the class runs as an applet.
      System.out.println("ERROR- THIS IS AN APPLET BUILD! REBUILD FOR APPLICATION!");
  }
}
