import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

//
//-------- class AppletFrame---------------
//stands in for the browser that hosts the applet: the code base and the PRODUCT parameter come
//from the command line, and the applet runs in a window that ends the program when closed
public class AppletFrame implements AppletStub {

  URL    codeBase;
  String product;

  AppletFrame(URL codeBase, String product) {
    this.codeBase = codeBase;
    this.product  = product;
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return codeBase; }
  public URL getCodeBase() { return codeBase; }
  public String getParameter(String name) { return "PRODUCT".equals(name) ? product : null; }
  public AppletContext getAppletContext() { return null; }
  public void appletResize(int width, int height) { }

  //
  //-------- open---------------
  //puts a new applet in a window, starts it as a browser would and shows it
  static TFTPupdate open(URL codeBase, String product) {
    TFTPupdate applet = new TFTPupdate();
    applet.setStub(new AppletFrame(codeBase, product));
    Frame frame = new Frame("TFTPupdate");
    frame.add(applet);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { System.exit(0); }
    });
    applet.init();
    applet.start();
    frame.setSize(600, 220);
    frame.setVisible(true);
    return applet;
  }

  // usage: AppletFrame <code base URL> <PRODUCT>
  public static void main(String[] args) throws MalformedURLException {
    open(new URL(args[0]), args[1]);
  }
}
