/*
 * Stores images in object storage for admin clients, either from a multipart upload or by having
 * the server fetch a remote URL. Both handlers build a params map, hand it to OSS.get().upload
 * with the data, and answer with the returned URL and the byte size. Before the remote fetch,
 * httpUpload asks isInternalHost whether the URL's host resolves to a local or private address,
 * and refuses such URLs with a business error. The allow-list for that check is read from
 * CompositeAppConfigProperties on every call.
 */
package com.github.welrarex.base.web;

import com.github.welrarex.base.annotation.WithApiResult;
import com.github.welrarex.ossclient.OSS;
import com.github.welrarex.sword.annotation.swagger.ApiResponseObject;
import com.github.welrarex.sword.annotation.swagger.ApiResponseProperty;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Maps;
import com.github.welrarex.toolbox.ToolBox;
import com.github.welrarex.toolbox.conf.CompositeAppConfigProperties;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@WithApiResult
@Api(tags = {"管理端: 文件上传"})
@RequestMapping("/manage")
public class FilesUploadContrller {

	static final Logger log = LoggerFactory.getLogger(FilesUploadContrller.class);
	
	@PostMapping("/files/imageUpload")
    @ApiOperation(value = "上传图片")
    @ApiImplicitParams({
    		@ApiImplicitParam(
                    name = "token",
                    value = "鉴权token",
                    required = true,
                    paramType = "header",
                    dataType = "string"
            ),
    		@ApiImplicitParam(
                    name = "key",
                    value = "指定上传用途key(可选英文字符串)",
                    required = false,
                    paramType = "query",
                    dataType = "string"
            ),
            @ApiImplicitParam(
                    name = "file",
                    value = "要上传的文件",
                    required = true,
                    paramType = "form",
                    dataType = "__file"
            )
    })
    @ApiResponseObject(name = "AdminFileUploadResult", description = "文件上传结果",
    	properties = {
			@ApiResponseProperty(name = "url", type = "string", description = "资源访问URL"),
			@ApiResponseProperty(name = "total", type = "long", description = "文件大小(byte字节)")
		})
	public Map<String, Object> imageUpload(@RequestParam(name = "key", required = false) String key, @RequestParam("file") MultipartFile file) throws Exception {
		// The upload receives the accepted formats, the optional key and the file size. The key is
		// null when the query parameter is absent.
		Map<String, Object> params = Maps.createMap(
	    		"fileFormatLimits", "jpg, jpeg, png",
	    		"key", key,
	    		"total", file.getSize()
	    	);
	    	params.put("total", file.getSize());
	    	// Uploaded images are placed under the relative prefix "images/".
	    	String relativePath = "images/";
	    	String imageUrl = OSS.get().upload(file, relativePath, params);
	    	// The total in the response is the multipart size reported by Spring, in bytes.
	    	return Maps.createMap("url", imageUrl, "total", file.getSize());
	}
	
	@PostMapping("/files/httpUpload")
    @ApiOperation(value = "在线转存")
    @ApiImplicitParams({
    		@ApiImplicitParam(
                    name = "token",
                    value = "鉴权token",
                    required = true,
                    paramType = "header",
                    dataType = "string"
            ),
    		@ApiImplicitParam(
                    name = "fileUrl",
                    value = "图片URL地址(http/https)",
                    required = true,
                    paramType = "form",
                    dataType = "string"
            )
    })
    @ApiResponseObject(name = "AdminHttpUploadResult", description = "文件上传结果",
    	properties = {
    		@ApiResponseProperty(name = "url", type = "string", description = "资源访问URL"),
    		@ApiResponseProperty(name = "total", type = "long", description = "文件大小(byte字节)")
    })
	public Map<String, Object> httpUpload(@RequestParam("fileUrl") String fileUrl) throws Exception {
	    	// The initial capacity is 3; only "total" is put in it before the upload.
	    	Map<String, Object> params = Maps.newHashMap(3);
	    	// The host check runs before fetchUrlAsBytes, so a refused URL is never requested.
	    	BizObjects.requireTrue(!isInternalHost(fileUrl), "不支持转存内网地址！");
	    	byte[] bytes = ToolBox.Files.fetchUrlAsBytes(fileUrl);
	    	params.put("total", bytes.length);
	    	// The stored name is a random UUID with a ".jpg" suffix, whatever the fetched content
	    	// actually is.
	    	String filename = ToolBox.Strings.concat(ToolBox.UUID.randomUUID(), ".jpg");
	    	String imageUrl = OSS.get().upload(bytes, filename, params);
	    	return Maps.createMap("url", imageUrl, "total", bytes.length);
	}

	/**
	 * Whether the URL's host resolves to this machine or a private network (loopback, link-local,
	 * site-local, unique-local or multicast). Hosts listed in system.configs.http-upload-allowed-hosts
	 * are not checked; a malformed URL is left to fetchUrlAsBytes to refuse.
	 */
	static boolean isInternalHost(String fileUrl) throws Exception {
		String host;
		try {
			host = URI.create(fileUrl.trim()).getHost();
		} catch (IllegalArgumentException e) {
			return false;
		}
		// The list is split on commas and compared as exact strings, with no trimming. So "a.com,
		// b.com" matches "a.com" and " b.com", but not "b.com".
		String allowed = CompositeAppConfigProperties.getInstance().getValueOrDefault("system.configs.http-upload-allowed-hosts", "");
		if (null == host || Arrays.asList(allowed.split(",")).contains(host)) {
			return false;
		}
		// Every resolved address is checked, and a single internal one marks the whole host as
		// internal. A host that cannot be resolved throws UnknownHostException, which propagates
		// out of httpUpload.
		for (InetAddress address : InetAddress.getAllByName(host)) {
			if (address.isLoopbackAddress() || address.isAnyLocalAddress() || address.isLinkLocalAddress()
					|| address.isSiteLocalAddress() || address.isMulticastAddress()
					|| (address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc)) {
				return true;
			}
		}
		return false;
	}
	
}
