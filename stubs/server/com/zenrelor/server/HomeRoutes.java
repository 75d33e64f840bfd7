// Stand-in backend (see BackendServer): the main screen - system info and downloads (app update, survey
// engine), server time, banners, questionnaire categories, notices, the user's profile and balances, and
// plain pages for the web views (about, FAQ, invite awards, notices, banner targets, the points mall, the
// download page).
package com.zenrelor.server;

import static com.zenrelor.server.BackendServer.ok;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class HomeRoutes {
	public static final String ENGINE_URL = "http://files.example:8080/udz/udzEngine.zip";

	/** The parts of home.json that only these routes read. */
	static class Pages {
		String about;
		List<Map<String, String>> faq;
		List<Map<String, String>> mall;
		List<String> awards;
	}

	static void register(BackendServer s) {
		Data d = s.data;
		BackendServer.Route sysinfo = req -> {
			User u = s.user(req);
			Map<String, String> device = new HashMap<>(req.form);
			device.remove("uid");
			d.devices.put(u.userId, device);
			return ok("verInfo", d.verInfo, "surveyEngineUrl", ENGINE_URL);
		};
		s.route("/service/sysinfo", sysinfo);
		s.route("/PTSERVICEV2/sysinfo", sysinfo);
		// the survey engine: scripts that the local questionnaire pages load, beside js/UserInfo.js
		s.route("/udz/udzEngine.zip", req -> zip("js/engine.js", BackendServer.seedText("engine.js")));
		s.route("/download/app.apk", req -> zip("AndroidManifest.xml", "app " + d.verInfo.verNum));

		BackendServer.Route time = req -> {
			s.user(req);
			return "\"" + s.nowText() + "\"";
		};
		s.route("/service/time", time);
		s.route("/PTSERVICEV2/time", time);

		s.route("/PTSERVICEV2/hotlist", req -> {
			s.user(req);
			return ok("hplts", d.banners);
		});
		s.route("/XTGLPT/notice/banner.png", req -> image(new Color(0xF0, 0x8C, 0x28)));

		s.route("/PTSERVICEV2/qcatet", req -> {
			s.user(req);
			List<Object> cateList = new ArrayList<>();
			for (Questionnaire q : d.questionnaires) {
				if (q.questionnaireId > 0) {
					cateList.add(Map.of("categoryId", q.categoryId, "categoryName", d.categories[q.categoryId - 1]));
				}
			}
			return ok("cateList", cateList);
		});

		s.route("/PTSERVICEV2/ntlist", req -> {
			s.user(req);
			return ok("noticeList", d.notices);
		});

		s.route("/PTSERVICEV2/uinfo", req -> {
			User u = s.user(req);
			return ok("portraitPhoto", u.portraitPhoto, "sex", u.sex, "displayName", u.displayName,
					"realName", u.realName, "birthday", u.birthday, "mobile", u.mobile, "payAccount", u.payAccount,
					"email", u.email, "modiFiedTime", u.modiFiedTime, "payAccountUpdateTime", u.payAccountUpdateTime);
		});

		BackendServer.Route accinfo = req -> {
			User u = s.user(req);
			return ok("userId", u.userId, "totalScore", u.totalScore, "currentScore", u.currentScore,
					"allAmount", u.allAmount, "chargeAmount", u.chargeAmount, "chargedAmount", u.chargedAmount,
					"auditAmount", u.auditAmount, "totalAmount", u.allAmount, "updateTime", s.nowText());
		};
		s.route("/PTSERVICEV2/accinfo", accinfo);
		s.route("/service/accinfo", accinfo);

		Pages pages = BackendServer.seed("home.json", Pages.class);
		s.route("/html5/other/about.aspx", req -> page("关于我们", "<p>" + pages.about + "</p>"));
		s.route("/html5/other/problems.aspx", req -> {
			StringBuilder body = new StringBuilder();
			for (Map<String, String> qa : pages.faq) body.append("<h4>").append(qa.get("q")).append("</h4><p>").append(qa.get("a")).append("</p>");
			return page("常见问题", body.toString());
		});
		s.route("/html5/other/awards.aspx", req -> page("邀请奖励", "<ul><li>" + String.join("</li><li>", pages.awards) + "</li></ul>"));
		s.route("/APPMarket/index", req -> {
			User u = s.user(req);
			StringBuilder body = new StringBuilder("<p>我的积分：" + u.currentScore + "</p><ul>");
			for (Map<String, String> item : pages.mall) body.append("<li>").append(item.get("title")).append("：").append(item.get("score")).append("积分</li>");
			return page("积分商城", body + "</ul>");
		});
		s.route("/dl.aspx", req -> page("下载客户端", "<p><a href='" + d.verInfo.filePath + "'>下载安卓客户端</a></p>"));
		for (Data.Notice n : d.notices) {
			s.route("/XTGLPT/notice/" + n.content, req -> page(n.title, "<p>" + n.createTime + "</p>"));
		}
		for (Data.Banner b : d.banners) {
			if (b.targetUrl.contains("//")) continue;
			s.route("/XTGLPT/notice/" + b.targetUrl.replaceFirst("\\?.*", ""), req -> page("热门推荐", "<img src='" + b.imgName + "'>"));
		}
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}

	static byte[] zip(String name, String content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(content.getBytes("UTF-8"));
		}
		return bytes.toByteArray();
	}

	/** A plain banner picture: one solid colour. */
	static byte[] image(Color color) throws IOException {
		BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 320, 120);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}
}
