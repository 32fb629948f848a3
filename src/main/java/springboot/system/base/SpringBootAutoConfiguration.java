/*
 * Spring configuration that scans components and MyBatis mappers from a base package, then
 * registers a permission service and a MyBatis-Plus interceptor that adds paging.
 */
package springboot.system.base;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.github.welrarex.base.service.impl.PermissionManagementService;

import org.mybatis.spring.annotation.MapperScan;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan("com.github.welrarex.base")
@MapperScan("com.github.welrarex.base.mapper")
public class SpringBootAutoConfiguration {

	/**
	 * Registered under the bean name "pms" rather than the method name, so lookups by name must
	 * use "pms".
	 */
	@Bean("pms")
	public PermissionManagementService permissionService() {
		return new PermissionManagementService();
	}

	@Bean
	public MybatisPlusInterceptor mybatisPlusInterceptor() {
		MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
		// Pagination uses the MariaDB dialect, so paged queries are rewritten with that database's
		// limit syntax.
		interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
		return interceptor;
	}
	
}
