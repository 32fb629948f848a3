package springboot.system.base;

import com.github.welrarex.base.service.impl.PermissionManagementService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan("com.github.welrarex.base")
public class SpringBootAutoConfiguration {

	/**
	 * Registered under the name "pms", not "permissionService", so lookups by name must use "pms".
	 */
	@Bean("pms")
	public PermissionManagementService permissionService() {
		return new PermissionManagementService();
	}
	
}
