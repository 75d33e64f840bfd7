/*
 * Writes the user id, tick, region names, device location and a begin time as JavaScript variable
 * declarations into UserInfo.js under the app's storage folder. Each call overwrites the earlier
 * copy, and any failure is only printed.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.location.Location;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class WriteSystemInfo {

	public static void writeUserInfo(Context ctx, long userID, long tick,
			String city, String province, String country, long begintime) {
		String fileName = Constants.SD + "/udz/js/UserInfo.js";

		FileOutputStream outStream = null;
		OutputStreamWriter writer = null;
		double longitude = 0, latitude = 0;
		// Without a location fix, both coordinates stay 0 and are written as '0.0'.
		Location location = LocationService.getLocation(ctx);
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}

		try {
			File file = new File(fileName);
			// Append is false, so the file is truncated. The js folder is not created here, so if
			// it is missing the FileNotFoundException is only printed.
			outStream = new FileOutputStream(file, false);
			writer = new OutputStreamWriter(outStream, "UTF-8");
			// Every value is wrapped in single quotes, so numbers become JS strings; userID 42
			// gives var userId='42';.
			writer.write(String.format("var userId='%d';\n", userID));
			writer.write(String.format("var tick='%d';\n", tick));
			writer.write(String.format("var server='%s';\n", "http://answer.example:8080/PTSERVICEV2"));
			writer.write("var source='Android';\n");
			writer.write(String.format("var country='%s';\n", country));
			writer.write(String.format("var province='%s';\n", province));
			writer.write(String.format("var city='%s';\n", city));
			writer.write(String.format("var longitude='%s';\n", longitude));
			writer.write(String.format("var latitude='%s';\n", latitude));
			writer.write(String.format("var begintime='%s';\n", begintime));
			writer.flush();
			outStream.flush();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the writer also closes outStream, so the second close below has no effect.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
