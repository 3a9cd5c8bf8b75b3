/*
 * Uploads one file plus nine fixed text fields as a multipart POST through Volley. The constructor
 * stores the values and builds the multipart entity once. Volley then calls getBodyContentType for
 * the header and getBody for the bytes, and both read that same entity. The server's reply body is
 * never parsed: a parsed response is always delivered to the listener as the constant "Uploaded".
 */
package dalnevio.com.salesfokuz.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import dalnevio.com.salesfokuz.utils.LogUtils;

public class MultipartRequest extends Request<String> {

    /**
     * Built once, so the boundary in the content type matches the boundary written into the body.
     */
    private MultipartEntity entity = new MultipartEntity();

    private  File mFilePart;
    private  final Response.Listener<String> mListener;
    /**
     * The fields map by position to the form names below: mStringPart to "org_code", mStringPart1
     * to "device_unique_id", and so on through mStringPart8 to "datetime".
     */
    private final String mStringPart, mStringPart1, mStringPart2, mStringPart3, mStringPart4,mStringPart5, mStringPart6, mStringPart7, mStringPart8;

    private static final String FILE_PART_NAME = "file";
    private static final String STRING_PART_NAME = "org_code";
    private static final String STRING_PART_NAME1 = "device_unique_id";
    private static final String STRING_PART_NAME2 = "timestamp";
    private static final String STRING_PART_NAME3 = "hashvalue";
    private static final String STRING_PART_NAME4 = "from_date";
    private static final String STRING_PART_NAME5 = "to_date";
    private static final String STRING_PART_NAME6 = "reason";
    private static final String STRING_PART_NAME7 = "leave_type";
    private static final String STRING_PART_NAME8 = "datetime";

    /**
     * Argument order decides which form name each value is sent under. Swapping two string
     * arguments sends them under each other's names without any error.
     */
    public MultipartRequest(String url, Response.ErrorListener errorListener,
                            Response.Listener<String> listener, File file, String stringPart, String stringPart1, String stringPart2, String stringPart3, String stringPart4, String stringPart5, String stringPart6, String stringPart7, String stringPart8) {
        super(Method.POST, url, errorListener);

        mListener = listener;
        mFilePart = file;
        mStringPart = stringPart;
        mStringPart1 = stringPart1;
        mStringPart2 = stringPart2;
        mStringPart3 = stringPart3;
        mStringPart4 = stringPart4;
        mStringPart5 = stringPart5;
        mStringPart6 = stringPart6;
        mStringPart7 = stringPart7;
        mStringPart8 = stringPart8;
        // Must run last, because it reads every field assigned above.
        buildMultipartEntity();
    }

    private void buildMultipartEntity()
    {

        // FileBody reads the file's contents when the entity is written in getBody, not here.
        entity.addPart(FILE_PART_NAME, new FileBody(mFilePart));

        try
        {

            entity.addPart(STRING_PART_NAME, new StringBody(mStringPart, Charset.forName("UTF-8")));

            entity.addPart(STRING_PART_NAME1, new StringBody(mStringPart1, Charset.forName("UTF-8")));

            entity.addPart(STRING_PART_NAME2, new StringBody(mStringPart2, Charset.forName("UTF-8")));

            entity.addPart(STRING_PART_NAME3, new StringBody(mStringPart3, Charset.forName("UTF-8")));

            entity.addPart(STRING_PART_NAME4, new StringBody(mStringPart4, Charset.forName("UTF-8")));

            entity.addPart(STRING_PART_NAME5, new StringBody(mStringPart5, Charset.forName("UTF-8")));

            entity.addPart(STRING_PART_NAME6, new StringBody(mStringPart6, Charset.forName("UTF-8")));

            entity.addPart(STRING_PART_NAME7, new StringBody(mStringPart7, Charset.forName("UTF-8")));

            entity.addPart(STRING_PART_NAME8, new StringBody(mStringPart8, Charset.forName("UTF-8")));

            LogUtils.d("multipart build successful");

        } catch (UnsupportedEncodingException e) {
            // If this is thrown, the parts not yet added are left out and construction still
            // completes.
            VolleyLog.e("UnsupportedEncodingException");
        }
    }

    @Override
    public String getBodyContentType()
    {
        LogUtils.d("body content type");
        // The value carries the boundary parameter the server needs to split the parts.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            // The whole body, including the full file contents, is buffered in memory before it is
            // sent.
            entity.writeTo(bos);
        }
        catch (IOException e)
        {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            throw new RuntimeException(e);
        }
        // If writing fails, the request fails instead of sending partial or empty bytes.
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        LogUtils.d("response", response.toString());
        // The response is only logged. The listener always receives "Uploaded", whatever body the
        // server sent back.
        return Response.success("Uploaded", getCacheEntry());
    }

    @Override
    protected void deliverResponse(String response)
    {
        // Receives the constant produced by parseNetworkResponse.
        mListener.onResponse(response);
        LogUtils.d("response", response);

    }

}
