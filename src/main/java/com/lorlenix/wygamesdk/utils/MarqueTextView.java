/*
 * A TextView that reports itself focused to every focus check. It also hosts static helpers: one
 * attaches a focus listener to an EditText, one downloads a URL's body over HTTPS, and one reads a
 * raw resource as UTF-8 text.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.X509TrustManager;

public class MarqueTextView
        extends TextView
{
    /**
     * One instance is shared by every fetchUrlContent call on API 19 and below.
     */
    static final X509TrustManager sslTrustManager = new SdkTrustManager();
    
    public MarqueTextView(Context context)
    {
        super(context);
    }
    
    public MarqueTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    public static void attachFocusListener(EditText editText)
    {
        editText.setOnFocusChangeListener(new EditTextFocusListener());
    }
    
    /**
     * Returns the body decoded with the platform default charset. On any exception it returns null,
     * as readRawResource does.
     */
    public static String fetchUrlContent(String url)
    {
        try
        {
            // A non-HTTPS URL makes this cast throw, and the catch below turns that into null.
            HttpsURLConnection connection = (HttpsURLConnection)new URL(url).openConnection();
            // API 19 and below use a socket factory built on sslTrustManager
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                connection.setSSLSocketFactory(new TlsSocketFactory(sslTrustManager));
            }
            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(100);
            while (true)
            {
                // Reads one byte per call from the buffered stream. The output buffer starts at
                // 100 bytes and grows as needed.
                int n = bufferedStream.read();
                if (n == -1) {
                    bufferedStream.close();
                    return new String(outputStream.toByteArray());
                }
                outputStream.write((byte)n);
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    public static String readRawResource(String rawName)
    {
        String str;
        try (InputStream inputStream = ResourceUtils.getContext().getResources().openRawResource(ResourceUtils.getResId(rawName, "raw")))
        {
            // Takes available() as the whole resource size and fills the array with a single read.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            str = new String(bytes, "utf-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = null;
        }
        return str;
    }
    
    /**
     * Always true, whatever the real focus state, so focus-dependent TextView behaviour stays on.
     */
    @Override
    public boolean isFocused()
    {
        return true;
    }
}
