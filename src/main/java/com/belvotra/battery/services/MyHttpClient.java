package com.belvotra.battery.services;

import com.belvotra.battery.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// MyHttpClient processes HTTP requests and responses to the server.

	public class MyHttpClient {
		/**
		 * Read chunk size; the response itself is unbounded.
		 */
		private final static int DEFAULT_BUFFER_SIZE_BYTES = 1024;
		private final static String ENCODING = "UTF-8";
		/**
		 * Every request is a POST with the JSON string as its body.
		 */
		private final static String REQUEST_METHOD = "POST";

		public String processHttp(String serverRequest) {

			String serverResponse = null;
			HttpURLConnection connection = null;
			OutputStreamWriter outputStreamWriter = null;
			InputStream inputStream = null;
			DataInputStream dataInputStream = null;

			// Retry the request 3 times, if necessary
			for (int retry = 0; retry < Constants.RETRY_TIMES; retry++) {

				URL serverUrl = null;

				try {
					serverUrl = new URL(Constants.getServerUrl());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				int responseCode;

				try {
					// Each attempt opens a new connection, and the variables are overwritten, so
					// only the last attempt's streams are closed after the loop.
					connection = (HttpURLConnection) serverUrl.openConnection();
					connection.setRequestMethod(REQUEST_METHOD);
					connection.setDoInput(true);
					connection.setDoOutput(true);
					outputStreamWriter = new OutputStreamWriter(connection.getOutputStream(), ENCODING);
					outputStreamWriter.write(serverRequest);
					outputStreamWriter.flush();
					inputStream = connection.getInputStream();
					// getInputStream throws for error statuses, so that case takes the IOException
					// path rather than a non-200 code.
					responseCode = connection.getResponseCode();
				} catch (IOException e) {
					e.printStackTrace();
					// no retry; the streams and the connection are closed below
					serverResponse = Constants.HTTP_ERROR;
					break;
				}

				if (responseCode == HttpURLConnection.HTTP_OK) {
					dataInputStream = new DataInputStream(inputStream);
					byte[] buffer = new byte[DEFAULT_BUFFER_SIZE_BYTES];
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					int bytesRead;

					try {
						while ((bytesRead = dataInputStream.read(buffer)) != -1) {
							// The bytes are decoded once, with ENCODING, after the last chunk.
							bytes.write(buffer, 0, bytesRead);
						}
						serverResponse = bytes.toString(ENCODING);
					} catch (IOException e) {
						e.printStackTrace();
						// a body cut off part way is a failed exchange, not a short answer
						serverResponse = Constants.HTTP_ERROR;
					}
					break; // the answer, or httpError if the body was cut off
				}
			}// for retry loop

			// close the streams and the connection
			try {
				if (outputStreamWriter != null) outputStreamWriter.close();
				if (inputStream != null) inputStream.close();
				if (dataInputStream != null) dataInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (connection != null) connection.disconnect();

			// The result is null when all three attempts return a non-200 code. Callers call
			// contains on the result without a null check.
			return serverResponse;
		}
	}
