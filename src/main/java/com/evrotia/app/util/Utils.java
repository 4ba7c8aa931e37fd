/*
 * Text helpers for display. They flatten html to plain or lightly marked text, rewrite html as
 * well-formed XML, and pick the weekday, temperature text and weather icon. toXML walks the tags
 * with TAG, reads attributes with ATTR, and keeps a stack of open elements to balance them. Every
 * piece of text and every attribute value goes through escape.
 */
package com.evrotia.app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrotia.app.auto.R;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for article html and the weather display.
 */
public class Utils {

	/**
	 * In TAG, group 1 is the slash of an end tag, group 2 the tag name and group 3 the raw
	 * attributes. Comments, doctypes and processing instructions match without group 2.
	 */
	private static final Pattern TAG = Pattern.compile(
			"<(/?)([a-zA-Z][a-zA-Z0-9]*)([^>]*)>|<!--.*?-->|<[!?][^>]*>", Pattern.DOTALL);
	private static final Pattern ATTR = Pattern.compile(
			"([a-zA-Z_][-a-zA-Z0-9_.]*)(?:\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s\"'>]+))?");
	/**
	 * Commas on both ends make a ",name," lookup match whole names only, so "b" never matches
	 * inside "br".
	 */
	private static final String VOID_TAGS = ",img,br,hr,input,meta,link,area,base,col,param,embed,";
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** Plain text of a lead: tags and line breaks removed, spaces trimmed. */
	public static String StringFilter(String str) {
		return str.replaceAll("<[^>]*>", "").replace("&nbsp;", " ")
				.replaceAll("[\\r\\n\\t]", "").replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
	}

	/** Wraps a body fragment into an html document. */
	public static String getHtml(String str) {
		return "<html><body>" + str + "</body></html>";
	}

	/**
	 * Well-formed XML of an html document: text escaped, attributes quoted, empty elements (img,
	 * br, ...) closed, unmatched end tags dropped and open elements closed at the end.
	 */
	public static String toXML(String html) {
		StringBuilder sb = new StringBuilder();
		// Used as a stack through push and pop, so index 0 is always the innermost open element.
		LinkedList<String> open = new LinkedList<String>();
		Matcher m = TAG.matcher(html);
		int pos = 0;
		while (m.find()) {
			sb.append(escape(html.substring(pos, m.start())));
			pos = m.end();
			if (m.group(2) == null) {
				// Comments and declarations are dropped; only the text before them is kept.
				continue;
			}
			String name = m.group(2).toLowerCase();
			if (m.group(1).length() > 0) {
				// the outermost element is closed only at the end, so the document keeps one root
				int i = open.indexOf(name);
				// Closing an inner element also closes everything opened inside it. With open [b,
				// p, body, html], "</p>" gives i = 1 and writes "</b></p>". An end tag not on the
				// stack, or one for the outermost element, writes nothing.
				if (i >= 0 && i < open.size() - 1) {
					for (; i >= 0; i--) {
						sb.append("</").append(open.pop()).append('>');
					}
				}
				continue;
			}
			sb.append('<').append(name);
			String seen = ",";
			Matcher a = ATTR.matcher(m.group(3));
			while (a.find()) {
				String attr = a.group(1).toLowerCase();
				// Only the first of repeated attributes is kept, because XML forbids duplicates.
				if (seen.contains("," + attr + ",")) {
					continue;
				}
				seen += attr + ",";
				// An attribute without a value takes its own name, so "checked" becomes
				// checked="checked".
				String value = a.group(2) == null ? attr : a.group(2);
				if (value.startsWith("\"") || value.startsWith("'")) {
					value = value.substring(1, value.length() - 1);
				}
				sb.append(' ').append(attr).append("=\"").append(escape(value)).append('"');
			}
			// Void tags and tags written with a trailing slash close themselves and are never
			// pushed onto the stack.
			if (VOID_TAGS.contains("," + name + ",") || m.group(3).trim().endsWith("/")) {
				sb.append("/>");
			} else {
				sb.append('>');
				open.push(name);
			}
		}
		sb.append(escape(html.substring(pos)));
		// Elements still open at the end are closed innermost first.
		while (!open.isEmpty()) {
			sb.append("</").append(open.pop()).append('>');
		}
		return sb.toString();
	}

	private static String escape(String s) {
		// &nbsp; is turned into its numeric form first because XML has no such entity. Then any &
		// that does not start a numeric entity or one of the five XML entities becomes &amp;, so
		// "&copy;" ends up as the literal text "&amp;copy;".
		return s.replace("&nbsp;", "&#160;").replaceAll("&(?!#[0-9]+;|#x[0-9a-fA-F]+;|amp;|lt;|gt;|quot;|apos;)", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Turns every img tag into its own "<img>" paragraph, the marker ActivityNewsContent.doBody looks for. */
	public static String html2Tag(String str) {
		// For example, '<img src="a.jpg"></img>' becomes "<p><img><p>", because the optional
		// "</img>" is swallowed with the tag.
		return str.replaceAll("(?i)<img\\b[^>]*>(\\s*</img>)?", "<p><img><p>");
	}

	/**
	 * Html for Html.fromHtml: paragraph and block tags become "<p>" markers, "<img>" markers, line
	 * breaks and inline emphasis stay, all other tags are removed.
	 */
	public static String html2Text(String str) {
		// Script and style blocks are removed with their content. The backreference makes the end
		// tag match the start tag's name.
		str = str.replaceAll("(?is)<(script|style)\\b.*?</\\1\\s*>", "");
		str = str.replaceAll("(?i)</?(p|div|table|tr|h[1-6]|li|ul|ol)\\b[^>]*>", "<p>");
		// The lookahead keeps only b, strong, i, em, u and br tags, the bare "<img>" marker and
		// "<p>". An img tag that still has attributes is removed here.
		str = str.replaceAll("(?i)<(?!/?(b|strong|i|em|u|br)\\b|img>|p>)[^>]*>", "");
		// For example, "<div><p>A</p></div>" reaches this line as "<p><p>A<p><p>" and leaves as
		// "<p>A<p>".
		return str.replaceAll("(<p>\\s*)+", "<p>");
	}

	public static String getCurrentDayofWeek(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches WEEK's order after
		// subtracting 1.
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** The temperature text, with "℃" added when it ends in a bare number. */
	public static String getCurrentTemperature(String temperature) {
		if (temperature == null) {
			return "";
		}
		temperature = temperature.trim();
		// "25" gives "25℃". "20~25℃" and "" stay as they are, since they do not end in a digit.
		return temperature.matches(".*\\d") ? temperature + "℃" : temperature;
	}

	/**
	 * Icon for a weather text: Chinese words (晴, 多云, 阴, 雨, 雪, 雾...; for "A转B" the first part
	 * counts) or the icon names Commond.weatherDisp knows (sun.png, cloud_night.png...). Anything
	 * else shows the dark cloud, as weatherDisp does.
	 */
	public static Drawable getCurrentWeaherLogo(Context context, String weather) {
		int id = R.drawable.weather_dark_cloud;
		String w = weather == null ? "" : weather.trim().toLowerCase();
		// Only a "转" after the first character splits the text, so "小雨转晴" is judged as "小雨", which
		// shows rain.
		if (w.indexOf("转") > 0) {
			w = w.substring(0, w.indexOf("转"));
		}
		w = w.replace(".png", "");
		// The first matching branch wins, and snow is tested before rain, so "雨夹雪" shows snow.
		if (w.contains("雪") || w.equals("snow")) {
			id = R.drawable.weather_snow;
		} else if (w.contains("雨") || w.equals("rain")) {
			id = R.drawable.weather_rain;
		} else if (w.contains("雾") || w.contains("霾") || w.contains("沙") || w.contains("尘") || w.equals("fog")) {
			id = R.drawable.weather_fog;
		} else if (w.equals("cloud_night")) {
			id = R.drawable.weather_cloud_night;
		} else if (w.contains("多云") || w.equals("cloud")) {
			id = R.drawable.weather_cloud;
		} else if (w.equals("sun_night")) {
			id = R.drawable.weather_sun_night;
		} else if (w.contains("晴") || w.equals("sun")) {
			id = R.drawable.weather_sun;
		}
		return context.getResources().getDrawable(id);
	}
}
