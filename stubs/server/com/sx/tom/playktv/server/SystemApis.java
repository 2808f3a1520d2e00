/*
 * Part of the server stand-in (see KtvServer): the app's version check.
 */
package com.sx.tom.playktv.server;

import org.json.JSONObject;

class SystemApis {
	static void register(KtvServer server) {
		Store store = server.store;
		// system, version -> update when the client's version is older than the known one
		server.add("checkVersion", params -> {
			JSONObject app = store.seed.getJSONObject("app");
			String latest = app.getString("version");
			String name = "playktv-" + latest + ".apk";
			store.files.put(name, ("playktv " + latest + " update package").getBytes("UTF-8"));
			boolean older = compareVersions(params.optString("version"), latest) < 0;
			return new JSONObject()
					.put("update", older)
					.put("force", older && compareVersions(params.optString("version"), app.getString("min_version")) < 0)
					.put("android_url", store.baseUrl + "/files/" + name)
					.put("android_suggest_version", latest);
		});
	}

	/** Compares dotted versions number by number: "1.9" is older than "1.10". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
