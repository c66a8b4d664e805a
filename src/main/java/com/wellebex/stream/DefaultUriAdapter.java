/*
 * Resolves a reference Uri against a base address and returns the Uri to load, or null when a
 * reference is refused. rewrite normalises the base, turning a scheme-less base into a file URI,
 * and passes relative references to buildRelativeURI. That method handles authority-bearing,
 * root-relative, dot-relative and bare relative paths. For file bases under the two AppConfig
 * local roots, root-relative paths are re-anchored inside that root, and dot-relative paths that
 * would leave it yield null.
 */
package com.wellebex.stream;

import android.net.Uri;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;

import java.net.URI;
import java.util.List;

public class DefaultUriAdapter {

    public static String OTHERS = "others";
    public static String LINK = "link";
    public static String WEB = "web";
    public static String FONT = "font";
    public static String IMAGE = "image";
    public static String VIDEO = "video";
    public static String REQUEST = "request";
    public static String BUNDLE = "bundle";

    /**
     * Builds the converted URI.
     *
     * @param builder   The URI builder
     * @param base      The base URI
     * @param rel       The relative URI
     * @return The builder of the final URI, or null if no mapping is known
     */
    private static Uri.Builder buildRelativeURI(Uri.Builder builder, Uri base, Uri rel) {
        // A reference with an authority, such as //host/x.png, keeps its own host and path and
        // only borrows the base scheme.
        if (rel.getAuthority() != null)
            return builder.scheme(base.getScheme());

        // The builder was made from rel, so rel's query and fragment carry over; only the scheme,
        // authority and path are replaced.
        builder.encodedAuthority(base.getEncodedAuthority())
                .scheme(base.getScheme())
                .path(null);

        if (rel.getPath().startsWith("/")) { // 绝对路径
            if ("file".equals(base.getScheme())) {
                if (base.getEncodedPath().startsWith(AppConfig.QII_LOCAL_PATH)) {
                    String basePath = AppConfig.QII_LOCAL_PATH;
                    // Drops the root constant's first and last character and adds the rest as the
                    // leading path, so a root-relative reference stays inside the local root.
                    builder.appendEncodedPath(basePath.substring(1, basePath.length() - 1));
                } else if (base.getEncodedPath().startsWith(AppConfig.QII_LOCAL_STREAM_PATH)) {
                    String basePath = AppConfig.QII_LOCAL_STREAM_PATH;
                    builder.appendEncodedPath(basePath.substring(1, basePath.length() - 1));
                    // Also keeps the first two segments after the stream root. For example, a base
                    // path of ROOT + a/b/c/index.html and a reference of /img/x.png give ROOT's
                    // trimmed part, then a/b, then img/x.png. With fewer than two segments, only
                    // the root is kept.
                    Uri pathUri = Uri.parse(base.getEncodedPath().substring(AppConfig.QII_LOCAL_STREAM_PATH.length()));
                    List<String> pathSegments = pathUri.getPathSegments();
                    if (pathSegments != null && pathSegments.size() > 1) {
                        builder.appendEncodedPath(pathSegments.get(0));
                        builder.appendEncodedPath(pathSegments.get(1));
                    }
                }
            }
            builder.appendEncodedPath(rel.getEncodedPath().substring(1));

        } else if (rel.getPath().startsWith("./") || rel.getPath().startsWith("../")) { // 相对路径处理
            try {
                // java.net.URI.resolve collapses the ./ and ../ segments; any parse or resolve
                // failure returns null.
                Uri baseUri = Uri.parse(URI.create(base.buildUpon().toString()).resolve(rel.buildUpon().toString()).toString());
                if ("file".equals(base.getScheme())) {
                    // For file bases, the resolved path must stay under the same root as the base.
                    // Under the stream root, its first two segments, joined by a slash, must also
                    // appear in the base path; otherwise null is returned. Non-file bases get the
                    // resolved URI back without these checks.
                    if (!TextUtils.isEmpty(baseUri.getEncodedPath()) && (baseUri.getEncodedPath().startsWith(AppConfig.QII_LOCAL_PATH) || baseUri.getEncodedPath().startsWith(AppConfig.QII_LOCAL_STREAM_PATH))) {
                        if (base.getEncodedPath().startsWith(AppConfig.QII_LOCAL_PATH)) {
                            if (!baseUri.getEncodedPath().startsWith(AppConfig.QII_LOCAL_PATH)) {
                                return null;
                            }
                        } else {
                            if (!baseUri.getEncodedPath().startsWith(AppConfig.QII_LOCAL_STREAM_PATH)) {
                                return null;
                            }
                            Uri pathUri = Uri.parse(baseUri.getEncodedPath().substring((baseUri.getEncodedPath().indexOf(AppConfig.QII_LOCAL_STREAM_PATH) + AppConfig.QII_LOCAL_STREAM_PATH.length())));
                            List<String> pathSegments = pathUri.getPathSegments();
                            if (pathSegments != null && pathSegments.size() > 1) {
                                String basePath = pathSegments.get(0) + "/" + pathSegments.get(1);
                                if (!base.getEncodedPath().contains(basePath)) {
                                    return null;
                                }
                            } else {
                                return null;
                            }
                        }
                    } else {
                        return null;
                    }
                }
                return baseUri.buildUpon();
            } catch (Exception e) {
                return null;
            }
        } else {
            List<String> baseSegments = base.getPathSegments();
            int baseCount = base.getPath().endsWith("/") ? baseSegments.size() : baseSegments.size() - 1;

            for (int i = 0; i < baseCount; i++)
                builder.appendEncodedPath(baseSegments.get(i));

            builder.appendEncodedPath(rel.getEncodedPath());
        }

        return builder;
    }

    public static Uri rewrite(String basePath, String type, Uri rel) {
        if (TextUtils.isEmpty(basePath)) {
            return rel;
        }

        Uri result;
        Uri base = Uri.parse(basePath);
        if (base != null && base.getScheme() == null) {
            base = base.buildUpon().scheme("file").build();
            if (base.getAuthority() == null) {
                base = base.buildUpon().authority("").build();
            }
        }
        Uri.Builder builder = rel.buildUpon();
        if (rel.isRelative()) {
            // An empty reference path resolves to the base. The exception is an image reference
            // whose whole string is empty, which is returned as is.
            if (rel.getEncodedPath().length() == 0) {
                if (IMAGE.equals(type) && TextUtils.isEmpty(rel.toString())) {
                    result = rel;
                } else {
                    result = base;
                }
            } else {
                Uri.Builder relBuilder = buildRelativeURI(builder, base, rel);
                if (relBuilder == null) {
                    return null;
                }
                result = relBuilder.build();
            }
        } else {
            result = rel;
        }
        return result;
    }
}
