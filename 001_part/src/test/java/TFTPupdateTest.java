/*
 * Each test opens the applet through AppletFrame.open with a code base directory and PRODUCT
 * "modem", then reads its labels and status or drives the start button. An upload test waits for
 * the button to come back on, because TFTPsession re-enables it in its finally block after success
 * or failure.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs in both modules against the modem stand-in (stubs/modem.sh) and the sample code base in stubs/.
class TFTPupdateTest {

  /**
   * The path is relative to the working directory, so the tests must run from a module directory
   * next to stubs.
   */
  static final File STUBS = new File("../stubs");
  /**
   * After an upload the test expects this file to hold exactly the bytes of stubs/modem.bin.
   */
  static final File FLASH = new File("/tmp/modem-flash/modem.bin");

  static TFTPupdate open(File codeBase) throws Exception {
    return AppletFrame.open(codeBase.toURI().toURL(), "modem");
  }

  static void avvio(TFTPupdate applet, String ip) {
    applet.modemIP.setText(ip);
    // Dispatching the event straight to the button runs its listeners with no real click.
    applet.start.dispatchEvent(new ActionEvent(applet.start, ActionEvent.ACTION_PERFORMED, "Avvio"));
  }

  static void awaitEnabled(TFTPupdate applet) throws InterruptedException {
    // Polls at most 300 times, 100 ms apart, so a transfer gets about 30 seconds.
    for (int i = 0; i < 300 && !applet.start.isEnabled(); i++) Thread.sleep(100);
    assertTrue(applet.start.isEnabled());
  }

  static boolean shows(TFTPupdate applet, String text) {
    boolean shown = false;
    // The flag is OR-ed over every component, so any Label whose text matches exactly is enough.
    for (Component c : applet.getComponents())
      shown |= c instanceof Label && ((Label) c).getText().equals(text);
    return shown;
  }

  @Test
  void showsTheRevisionFromTheCrcFile() throws Exception {
    assertTrue(shows(open(STUBS), "2.17"));
  }

  @Test
  void headerBytesOutsideAsciiAreSkippedAsBytes(@TempDir Path codeBase) throws Exception {
    byte[] crc = Files.readAllBytes(new File(STUBS, "modem.crc").toPath());
    // In UTF-8, 0xC3 0xBF form one two-byte character and 0xFF is never valid, so counting
    // characters instead of bytes would land at another offset.
    crc[0] = (byte) 0xC3;
    crc[1] = (byte) 0xBF;
    crc[2] = (byte) 0xFF;
    Files.write(codeBase.resolve("modem.crc"), crc);
    assertTrue(shows(open(codeBase.toFile()), "2.17"));
  }

  @Test
  void missingCrcFileIsReported(@TempDir Path codeBase) throws Exception {
    // The temporary directory is empty, so modem.crc cannot be read.
    TFTPupdate applet = open(codeBase.toFile());
    assertTrue(applet.status.getText().startsWith("Error: An IOException occurred"));
  }

  @Test
  void uploadsTheImageToTheModem() throws Exception {
    FLASH.delete();
    TFTPupdate applet = open(STUBS);
    avvio(applet, "127.0.0.1");
    awaitEnabled(applet);
    assertEquals("", applet.status.getText());
    assertArrayEquals(Files.readAllBytes(new File(STUBS, "modem.bin").toPath()), Files.readAllBytes(FLASH.toPath()));
    assertTrue(applet.pB.isVisible());
    // run sets the position to the maximum once sendFile returns.
    assertEquals(applet.pB.getMax(), applet.pB.getPosition());
  }

  @Test
  void missingImageIsReported(@TempDir Path codeBase) throws Exception {
    // Only the crc is copied, so opening modem.bin in run throws, and the message carries that
    // exception's toString.
    Files.copy(new File(STUBS, "modem.crc").toPath(), codeBase.resolve("modem.crc"));
    TFTPupdate applet = open(codeBase.toFile());
    avvio(applet, "127.0.0.1");
    awaitEnabled(applet);
    assertTrue(applet.status.getText().startsWith("Error: TFTP transfer failed: java.io.FileNotFoundException"));
  }

  @Test
  void malformedAddressesAreRefused() throws Exception {
    TFTPupdate applet = open(STUBS);
    // Three octets, an empty octet, a trailing dot, 255 first or last, letters, and empty input;
    // the address is passed as the assertion message.
    for (String ip : new String[] {"10.0.0", "10..0.1", "10.0.0.", "255.0.0.1", "10.0.0.255", "a.b.c.d", ""}) {
      avvio(applet, ip);
      assertEquals("Error: Incorrect IP address, enter a correct IP number", applet.status.getText(), ip);
      assertTrue(applet.start.isEnabled(), ip);
    }
  }

  @Test
  void progressBarRefusesOutOfRangeValues() {
    ProgressBar pB = new ProgressBar();
    pB.setMax(10);
    assertThrows(IndexOutOfBoundsException.class, () -> pB.setPosition(-1));
    assertThrows(IndexOutOfBoundsException.class, () -> pB.setPosition(11));
    // A maximum of 0 is refused, which is why run passes Math.max(data.length, 1) for an empty
    // image.
    assertThrows(IndexOutOfBoundsException.class, () -> pB.setMax(0));
    assertThrows(IndexOutOfBoundsException.class, () -> pB.setMax(-5));
  }

  @Test
  void mainPrintsTheAppletBuildNotice() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // System.out is restored in finally so later tests print normally.
    System.setOut(new PrintStream(buffer));
    try {
      TFTPupdate.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    assertTrue(buffer.toString().contains("ERROR- THIS IS AN APPLET BUILD! REBUILD FOR APPLICATION!"));
  }
}
