// Stand-in for the maker's object-storage client: a small working replacement that stores files in a local folder.
package com.github.welrarex.ossclient;

import com.github.welrarex.sword.BizException;
import com.github.welrarex.toolbox.conf.CompositeAppConfigProperties;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.web.multipart.MultipartFile;

/**
 * Files go under the folder of setting oss.local.root-dir (default ${java.io.tmpdir}/oss) with a
 * new random name that keeps the extension; the answer is setting oss.local.base-url (default
 * file:// plus the root folder) + "/" + relative path + name. A params entry "fileFormatLimits"
 * such as "jpg, jpeg, png" limits the allowed extensions.
 */
public final class OSS {

    public static final String ROOT_DIR_SETTING = "oss.local.root-dir";
    public static final String BASE_URL_SETTING = "oss.local.base-url";
    public static final String FORMAT_LIMITS_PARAM = "fileFormatLimits";
    private static final String DEFAULT_BYTES_PATH = "files/";

    private static final OSS INSTANCE = new OSS();

    private OSS() {
    }

    public static OSS get() {
        return INSTANCE;
    }

    public String upload(MultipartFile file, String relativePath, Map<String, Object> params) throws IOException {
        if (null == file || file.isEmpty()) {
            throw new BizException("上传文件不能为空！");
        }
        String extension = extensionOf(file.getOriginalFilename());
        checkFormat(extension, params);
        try (InputStream in = file.getInputStream()) {
            return store(in, relativePath, extension);
        }
    }

    public String upload(byte[] bytes, String filename, Map<String, Object> params) throws IOException {
        if (null == bytes || bytes.length == 0) {
            throw new BizException("上传文件不能为空！");
        }
        String extension = extensionOf(filename);
        checkFormat(extension, params);
        try (InputStream in = new java.io.ByteArrayInputStream(bytes)) {
            return store(in, DEFAULT_BYTES_PATH, extension);
        }
    }

    private String store(InputStream in, String relativePath, String extension) throws IOException {
        Path root = rootDir();
        String dir = cleanRelativePath(relativePath);
        Path folder = root.resolve(dir).normalize();
        if (!folder.startsWith(root)) {
            throw new BizException("非法的存储路径: " + relativePath);
        }
        Files.createDirectories(folder);
        String name = UUID.randomUUID().toString().replace("-", "") + (extension.isEmpty() ? "" : "." + extension);
        Files.copy(in, folder.resolve(name));
        String base = CompositeAppConfigProperties.getInstance().getValueOrDefault(BASE_URL_SETTING, root.toUri().toString());
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + (dir.isEmpty() ? "" : dir + "/") + name;
    }

    private static Path rootDir() {
        String def = Paths.get(System.getProperty("java.io.tmpdir"), "oss").toString();
        String dir = CompositeAppConfigProperties.getInstance().getValueOrDefault(ROOT_DIR_SETTING, def);
        return Paths.get(dir).toAbsolutePath().normalize();
    }

    /** "/images//2024/" becomes "images/2024"; "." and ".." segments are refused. */
    private static String cleanRelativePath(String relativePath) {
        if (null == relativePath) {
            return "";
        }
        String joined = Arrays.stream(relativePath.replace('\\', '/').split("/"))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .collect(Collectors.joining("/"));
        for (String segment : joined.split("/")) {
            if (".".equals(segment) || "..".equals(segment)) {
                throw new BizException("非法的存储路径: " + relativePath);
            }
        }
        return joined;
    }

    private static String extensionOf(String filename) {
        if (null == filename) {
            return "";
        }
        String name = filename.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return ext.matches("[a-z0-9]{1,10}") ? ext : "";
    }

    private static void checkFormat(String extension, Map<String, Object> params) {
        Object limits = null == params ? null : params.get(FORMAT_LIMITS_PARAM);
        if (null == limits || limits.toString().trim().isEmpty()) {
            return;
        }
        Set<String> allowed = Arrays.stream(limits.toString().split(","))
                .map(s -> s.trim().toLowerCase(Locale.ROOT))
                .filter(s -> !s.isEmpty())
                .collect(Collectors.toSet());
        if (!allowed.contains(extension)) {
            throw new BizException("文件格式不允许上传, 仅支持: " + limits);
        }
    }
}
