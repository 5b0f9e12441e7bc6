/*
 * Small string-building helpers that join their arguments in order, plus a lookup that finds a
 * view by resource name. The StringBuilder variants append to the builder they are given and
 * return its whole contents.
 */
package app.text;

import a.h.a.e_2;

import android.view.View;

import com.icefox.sdk.confuse.view.ViewHost;
import com.icefox.sdk.framework.utils.CommonUtil;

import org.xmlpull.v1.XmlPullParser;

public class TextUtil {

    /**
     * Resolves the identifier from name and type through CommonUtil against the host's context,
     * then looks the view up by that identifier.
     */
    public static View findViewByName(ViewHost context, String name, String type) {
        return context.findViewById(CommonUtil.getResourcesID(name, type, context.getContext()));
    }

    public static String concatInt(String str, int data) {
        return str + data;
    }

    public static String concatLong(String str, long data) {
        return str + data;
    }

    public static String concatObject(String str, e_2 data, String str1) {
        return str + data + str1;
    }

    public static String concat(String str, String data) {
        return str + data;
    }

    public static String concat3(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    /**
     * Mutates sb; the result includes whatever sb already held, ahead of str and data.
     */
    public static String appendAll(StringBuilder sb, String str, String data) {
        sb.append(str).append(data);
        return sb.toString();
    }

    /**
     * Prefixes msg with the parser's current position description.
     */
    public static String appendWithParserPosition(XmlPullParser parser, StringBuilder sb, String msg) {
        sb.append(parser.getPositionDescription()).append(msg);
        return sb.toString();
    }

    public static StringBuilder startBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder startBuilderWith(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }
}
