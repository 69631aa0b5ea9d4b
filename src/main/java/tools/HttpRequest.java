package tools;

import com.autonavi.tbt.TBT;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes one HTTP request the TBT engine asked for (IFrameForTBT.requestHttp) on its own thread and
 * hands the answer back to the engine: the body through TBT.receiveNetData, then the outcome
 * through TBT.setNetRequestState (NET_SUCCESS, or NET_FAILED for an error or a status other than
 * 200). The request is a POST of data[0..dataLength) when there is data, else a GET; head holds
 * extra header lines "Name: value".
 */
public class HttpRequest extends Thread
{
    public static final int NET_SUCCESS = 1;

    public static final int NET_FAILED = 2;

    private static final int TIMEOUT = 30000;

    TBT _tbt;

    int _moduleID;

    int _connectID;

    int _type;

    String _url;

    String _head;

    byte[] _data;

    int _dataLength;

    public HttpRequest(TBT tbt, int moduleID, int connectID, int type, String url, String head, byte[] data, int dataLength)
    {
        _tbt = tbt;
        _moduleID = moduleID;
        _connectID = connectID;
        _type = type;
        _url = url;
        _head = head;
        _data = data;
        _dataLength = dataLength;
    }

    @Override
    public void run()
    {
        HttpURLConnection conn = null;
        int state = NET_FAILED;
        try
        {
            conn = (HttpURLConnection) new URL(_url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (_head != null)
            {
                for (String line : _head.split("\r?\n"))
                {
                    int colon = line.indexOf(':');
                    if (colon > 0)
                    {
                        conn.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            if (_data != null && _dataLength > 0)
            {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(_data, 0, _dataLength);
                out.close();
            }

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1)
                {
                    body.write(buf, 0, n);
                }
                in.close();

                byte[] bytes = body.toByteArray();
                _tbt.receiveNetData(_moduleID, _connectID, bytes, bytes.length);
                state = NET_SUCCESS;
            }
            else
            {
                MyLog.e("HttpRequest", "type " + _type + ", status " + conn.getResponseCode() + ": " + _url);
            }
        }
        catch (Exception e)
        {
            MyLog.e("HttpRequest", "type " + _type + ", " + e + ": " + _url);
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        _tbt.setNetRequestState(_moduleID, _connectID, state);
    }
}
