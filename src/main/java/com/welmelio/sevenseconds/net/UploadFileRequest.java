package com.welmelio.sevenseconds.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multipart/form-data POST of files (one part per FileForm, e.g. name "myFiles"); the answer is
 * read as one UTF-8 JSON object.
 */
public class UploadFileRequest extends Request<JSONObject> {

	private static final String BOUNDARY = "----UploadFileRequestBoundary7d4a6d158c9";
	private static final String LINE_END = "\r\n";

	private final List<FileForm> forms;
	private final Response.Listener<JSONObject> listener;

	public UploadFileRequest(String url, List<FileForm> forms, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.forms = forms;
		this.listener = listener;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			for (FileForm form : forms) {
				StringBuilder head = new StringBuilder();
				head.append("--").append(BOUNDARY).append(LINE_END);
				head.append("Content-Disposition: form-data; name=\"").append(form.getName())
						.append("\"; filename=\"").append(form.getFileName()).append("\"").append(LINE_END);
				head.append("Content-Type: ").append(form.getMineType()).append(LINE_END);
				head.append(LINE_END);
				bos.write(head.toString().getBytes("UTF-8"));
				bos.write(form.getValue());
				bos.write(LINE_END.getBytes("UTF-8"));
			}
			bos.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, "UTF-8");
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
