import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

//
//-------- class TFTPsession---------------
//sends the product's firmware image from the code base to the modem over TFTP
class TFTPsession extends Thread {

  TFTPupdate  applet;
  String      remote;
  ProgressBar pB;

  TFTPsession(TFTPupdate applet, String remote, ProgressBar pB) {
    this.applet = applet;
    this.remote = remote;
    this.pB     = pB;
  }

  //
  //-------- run---------------
  //reads <PRODUCT>.bin from the code base and writes it to the modem, moving the bar block by block
  public void run() {
    String image = applet.getParameter("PRODUCT") + ".bin";
    TFTPClient tftp = new TFTPClient();
    try {
      byte[] data;
      try (InputStream in = new URL(applet.getCodeBase(), image).openStream()) {
        data = in.readAllBytes();
      }
      pB.setMax(Math.max(data.length, 1));
      pB.setVisible(true);
      tftp.open();
      tftp.sendFile(image, TFTP.BINARY_MODE, new FilterInputStream(new ByteArrayInputStream(data)) {
        public int read(byte[] b, int off, int len) throws IOException {
          int n = super.read(b, off, len);
          if (n > 0) pB.setPosition(pB.getPosition() + n);
          return n;
        }
      }, InetAddress.getByName(remote), TFTP.DEFAULT_PORT);
      pB.setPosition(pB.getMax());
      applet.message(image + " sent to " + remote);
    } catch (IOException e) {
      applet.error("TFTP transfer failed: " + e);
    } finally {
      tftp.close();
      applet.startEnabled(true);
    }
  }
}
