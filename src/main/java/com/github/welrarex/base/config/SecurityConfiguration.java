/*
 * Sets up Spring Security for a token-based API: no login form, no HTTP Basic, no CSRF and no
 * server session. Because every URL is permitted, access control rests on method-level
 * @PreAuthorize checks, which this class enables.
 */
package com.github.welrarex.base.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Token API: 无表单登录、无会话、无CSRF, 所有URL可访问; 权限由方法上的 @PreAuthorize 校验
 */
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class SecurityConfiguration {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // STATELESS means no session carries the identity between calls, so it must be rebuilt
        // from the token on every request, which TokenUserFilter does.
        http.csrf().disable()
            .formLogin().disable()
            .httpBasic().disable()
            .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
            .authorizeRequests().anyRequest().permitAll();
        return http.build();
    }
}
