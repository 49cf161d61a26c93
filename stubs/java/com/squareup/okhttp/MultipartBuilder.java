// Stand-in for com.squareup.okhttp.MultipartBuilder of the modified okhttp 2 API that both OkHttpConnectors call
// (hk.taldazo.common.network and com.velroro.core.http.custom). Written from those callers. The body is sent as
// multipart/form-data, so an ordinary server parses its parts.
package com.squareup.okhttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Joins parts into one multipart/form-data body.
 */
public class MultipartBuilder {

	private final String boundary = UUID.randomUUID().toString();
	private final List<String> partHeaders = new ArrayList<String>();
	private final List<RequestBody> partBodies = new ArrayList<RequestBody>();

	/** A part with no Content-Disposition, only its own content type. */
	public MultipartBuilder addPart(RequestBody body) {
		partHeaders.add("");
		partBodies.add(body);
		return this;
	}

	public MultipartBuilder addFormDataPart(String name, String filename, RequestBody body) {
		StringBuilder disposition = new StringBuilder("Content-Disposition: form-data; name=\"").append(name).append('"');
		if (filename != null) {
			disposition.append("; filename=\"").append(filename).append('"');
		}
		partHeaders.add(disposition.append("\r\n").toString());
		partBodies.add(body);
		return this;
	}

	public RequestBody build() {
		final String contentType = "multipart/form-data; boundary=" + boundary;
		return new RequestBody() {
			@Override
			String contentType() {
				return contentType;
			}

			@Override
			byte[] bytes() throws IOException {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (int i = 0; i < partBodies.size(); i++) {
					RequestBody body = partBodies.get(i);
					StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n").append(partHeaders.get(i));
					if (body.contentType() != null) {
						head.append("Content-Type: ").append(body.contentType()).append("\r\n");
					}
					head.append("\r\n");
					out.write(head.toString().getBytes(StandardCharsets.UTF_8));
					out.write(body.bytes());
					out.write("\r\n".getBytes(StandardCharsets.UTF_8));
				}
				out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
				return out.toByteArray();
			}
		};
	}
}
