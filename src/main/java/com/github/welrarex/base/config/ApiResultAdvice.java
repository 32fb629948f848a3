/*
 * Wraps every response from controllers marked with WithApiResult in the ResultDO envelope. Normal
 * return values are wrapped as success in beforeBodyWrite. Exceptions thrown by those controllers
 * become failure envelopes, so clients always receive the same JSON shape instead of an error
 * page.
 */
package com.github.welrarex.base.config;

import com.github.welrarex.base.annotation.WithApiResult;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.domain.ResultDO;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * @WithApiResult 控制器的统一API结果: 成功数据与异常都以 ResultDO 返回
 */
@RestControllerAdvice(annotations = WithApiResult.class)
public class ApiResultAdvice implements ResponseBodyAdvice<Object> {

    static final Logger log = LoggerFactory.getLogger(ApiResultAdvice.class);

    /**
     * Returning true for every return type sends each body from an annotated controller through
     * beforeBodyWrite.
     */
    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
            Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        // A body that is already a ResultDO passes through unchanged, so it is not wrapped twice;
        // a returned list, for example, becomes a success envelope with the list as its data.
        return body instanceof ResultDO ? body : ResultDO.success(body);
    }

    /**
     * Business failures keep their own message and code, so the client can tell them apart.
     */
    @ExceptionHandler(BizException.class)
    public ResultDO<Object> handle(BizException e) {
        return ResultDO.failure(e.getMessage(), e.getCode());
    }

    /**
     * This is a second BizException type, from the root package, and it is mapped the same way as
     * the one above.
     */
    @ExceptionHandler(com.github.welrarex.BizException.class)
    public ResultDO<Object> handle(com.github.welrarex.BizException e) {
        return ResultDO.failure(e.getMessage(), e.getCode());
    }

    @ExceptionHandler(AccessDeniedException.class)
    public ResultDO<Object> handle(AccessDeniedException e) {
        return ResultDO.failure(BasicMessage.NO_AUTHORIZED);
    }

    /**
     * Catch-all: Spring prefers the closest matching handler, so this one only sees exceptions the
     * handlers above do not cover. The stack trace goes to the log, and the client gets only a
     * generic message.
     */
    @ExceptionHandler(Exception.class)
    public ResultDO<Object> handle(Exception e) {
        log.error("接口执行异常: ", e);
        return ResultDO.failure(BasicMessage.EXCEPTIONED);
    }
}
