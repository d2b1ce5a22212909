/*
 * Sends one HTTP/1.1 request over a socket connection and parses the response status line and
 * headers by hand. The constructor splits an http url into host, port and path and fills the Host
 * header; with a gateway, the socket target becomes the gateway and the path the full url, while
 * Host keeps the original server. Once connection is set, sendRequest or getContentLength writes
 * the request, after which statusCode, responseHeaders and inputStream hold the response. Two
 * unrelated static helpers, an integer average and an application lookup, share the class.
 */
package unnamed;

import com.sonyericsson.ams.ApplicationManager;
import com.sonyericsson.ams.NoSuchApplicationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.SocketConnection;

public final class HttpRequest
{
  SocketConnection connection;
  private String scheme;
  String host;
  String port;
  private String path;
  String method;

  private Hashtable requestHeaders;
  /**
   * Stays -1 until a status line is parsed; getContentLength uses it to tell whether the request
   * has been sent.
   */
  int statusCode;

  Hashtable responseHeaders;
  byte[] body;
  boolean bodyRead;
  InputStream inputStream;
  private OutputStream outputStream;

  HttpRequest(String url, String gatewayHost, String gatewayPort) throws IOException
  {
    this.connection = null;
    this.scheme = "http://";
    this.host = "";
    this.port = "80";
    this.path = "";
    this.method = "GET";
    this.requestHeaders = new Hashtable();
    this.statusCode = -1;
    this.responseHeaders = new Hashtable();
    this.body = null;
    this.bodyRead = false;
    this.inputStream = null;
    this.outputStream = null;
    if (!url.startsWith(this.scheme))
    {
      throw new IOException("Invalid url scheme, could not open connection.");
    }
    int hostEnd;
    // Without a slash after the authority, the whole rest is the host and the path becomes /.
    if ((hostEnd = url.indexOf("/", this.scheme.length())) < 0)
    {
      this.host = url.substring(this.scheme.length());
      this.path = "/";
    }
    else
    {
      this.host = url.substring(this.scheme.length(), hostEnd);
      this.path = url.substring(hostEnd);
    }
    int portIndex;
    // Example: authority h:8080 gives port 8080 and host h; without a colon the port stays 80, so
    // Host becomes h:80. A colon at index 0 is not taken as a port separator.
    if ((portIndex = this.host.indexOf(":")) > 0)
    {
      this.port = this.host.substring(portIndex + ":".length());
      this.host = this.host.substring(0, portIndex);
    }
    this.requestHeaders.put("Host", this.host + ":" + this.port);
    if ((gatewayHost != null) && (gatewayHost.length() > 0) && (gatewayPort != null) && (gatewayPort.length() > 0))
    {
      int schemeIndex;
      if ((schemeIndex = gatewayHost.indexOf(this.scheme)) != -1)
      {
        this.host = gatewayHost.substring(schemeIndex + this.scheme.length());
      }
      else
      {
        this.host = gatewayHost;
      }
      this.port = gatewayPort;
      this.path = url;
    }
  }

  /**
   * Closes input, then output, then the connection; if one close throws, the later ones are not
   * attempted.
   */
  public final void close() throws IOException
  {
    if (this.inputStream != null)
    {
      this.inputStream.close();
    }
    if (this.outputStream != null)
    {
      this.outputStream.close();
    }
    if (this.connection != null)
    {
      this.connection.close();
    }
  }

  public final void setHeader(String name, String value)
  {
    this.requestHeaders.put(name, value);
  }

  /**
   * Sends the request first if no status has been parsed. A missing or non-numeric Content-Length
   * gives -1, since parseLong throws NumberFormatException for both null and bad text.
   */
  public final long getContentLength() throws IOException
  {
    if (this.statusCode == -1)
    {
      sendRequest();
    }
    long result = -1L;
    try
    {
      result = Long.parseLong((String) this.responseHeaders.get("Content-Length"));
    }
    catch (NumberFormatException localNumberFormatException)
    {
    }
    return result;
  }

  /**
   * Loops because read may return fewer bytes than asked for; a stream that ends early throws
   * instead of returning a short array. A length of 0 returns an empty array.
   */
  static byte[] readFully(InputStream inputStream, int length) throws IOException
  {
    byte[] buffer = new byte[length];
    int bytesRead = 0;
    while (bytesRead < length)
    {
      int readResult = inputStream.read(buffer, bytesRead, length - bytesRead);
      if (readResult < 0)
      {
        throw new IOException("Unexpected end of stream.");
      }
      bytesRead += readResult;
    }
    return buffer;
  }

  /**
   * connection must be non-null here. The request line and headers are written only while
   * outputStream is null, so a second call does not resend; it only flushes, then opens and parses
   * the input again.
   */
  final void sendRequest() throws IOException
  {
    if (this.outputStream == null)
    {
      this.outputStream = this.connection.openOutputStream();
      String requestLine = this.method + " " + this.path + " " + "HTTP/1.1" + "\r\n";
      this.outputStream.write(requestLine.getBytes());
      String log = "" + requestLine;
      // Headers go out in Hashtable enumeration order, not the order setHeader was called in.
      Enumeration headerKeys = this.requestHeaders.keys();
      while (headerKeys.hasMoreElements())
      {
        String headerName = (String) headerKeys.nextElement();
        String headerValue = (String) this.requestHeaders.get(headerName);
        String headerLine = headerName + ": " + headerValue + "\r\n";
        log = log + headerLine;
        this.outputStream.write(headerLine.getBytes());
      }
      this.outputStream.write("\r\n".getBytes());
      log = log + "\r\n";
    }
    outputStream.flush();
    this.inputStream = connection.openInputStream();
    readStatusLine(this.inputStream);
    readHeaders(this.inputStream);
  }

  /**
   * Reads byte by byte until CR LF and drops the CR; a CR not followed by LF stays in the line.
   * Example: HTTP/1.1 200 OK gives statusCode 200 from the text between the first two spaces; a
   * line without a second space throws IOException, and a non-numeric code throws
   * NumberFormatException.
   */
  private void readStatusLine(InputStream input) throws IOException
  {
    StringBuffer lineBuffer = new StringBuffer();
    int crLfMatch = 0;
    int[] CRLF = {13, 10};

    int c;
    while ((c = input.read()) != -1)
    {
      crLfMatch = c == CRLF[crLfMatch] ? crLfMatch + 1 : 0;
      if (crLfMatch == 2)
      {
        lineBuffer.deleteCharAt(lineBuffer.length() - 1);
        break;
      }
      lineBuffer.append((char) c);
    }
    String statusLine = lineBuffer.toString();
    int firstSpace = statusLine.indexOf(" ");
    int secondSpace = statusLine.indexOf(" ", firstSpace + 1);
    if ((firstSpace == -1) || (secondSpace == -1))
    {
      throw new IOException("Invalid format on server response in status line.");
    }
    this.statusCode = Integer.parseInt(statusLine.substring(firstSpace + 1, secondSpace));
    statusLine.substring(secondSpace + 1);
  }

  /**
   * Each CR LF ends one header line, which is split at its first colon with the value trimmed; a
   * line with no colon, or with one only at its start, is dropped. A CR LF straight after a line's
   * CR LF ends the headers, and a repeated name keeps only its last value.
   */
  private void readHeaders(InputStream input) throws IOException
  {
    StringBuffer headerBuffer = new StringBuffer();
    int headerEndMatch = 0;
    int[] HEADER_END = {13, 10, 13, 10};
    int c;
    while ((c = input.read()) != -1)
    {
      headerEndMatch = c == HEADER_END[headerEndMatch] ? headerEndMatch + 1 : 0;
      if (headerEndMatch == 2)
      {
        headerBuffer.deleteCharAt(headerBuffer.length() - 1);
        String headerLine = headerBuffer.toString();
        int colonIndex;
        if ((colonIndex = headerLine.indexOf(":")) > 0)
        {
          String headerName = headerLine.substring(0, colonIndex);
          String headerValue = headerLine.substring(colonIndex + 1);
          this.responseHeaders.put(headerName, headerValue.trim());
        }
        headerBuffer = new StringBuffer();
      }
      else
      {
        if (headerEndMatch == 4)
        {
          break;
        }
        headerBuffer.append((char) c);
      }
    }
  }

  public HttpRequest()
  {
  }

  /**
   * Integer mean truncated toward zero, so {1, 2, 4} gives 7 / 3 = 2; null or empty input gives 0.
   */
  public static int average(int[] values)
  {
    if ((values == null) || (values.length == 0))
    {
      return 0;
    }
    int total = 0;
    for (int i = 0; i < values.length; i++)
    {
      total += values[i];
    }
    return total / values.length;
  }

  /**
   * Any exception from the lookup, not only NoSuchApplicationException, yields false.
   */
  public static boolean isApplicationInstalled(String applicationName, String providerId)
  {
    boolean isInstalled;
    try
    {
      isInstalled = ApplicationManager.getApplicationManager().getApplication(applicationName, providerId) != null;
    }
    catch (NoSuchApplicationException e)
    {
      isInstalled = false;
    }
    catch (Exception e)
    {
      isInstalled = false;
    }
    return isInstalled;
  }
}
