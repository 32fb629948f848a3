/*
 * Starts the full application context and checks that the permission service is registered under
 * the bean name "pms" and that a UserAccountService bean exists.
 */
package com.github.welrarex;

import static org.assertj.core.api.Assertions.assertThat;

import com.github.welrarex.base.service.UserAccountService;
import com.github.welrarex.base.service.impl.PermissionManagementService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

@SpringBootTest
class ApplicationTests {

	@Autowired
	ApplicationContext context;

	@Test
	void contextStartsWithAutoConfigurationAndServices() {
		// Looks the bean up by name, so renaming the bean breaks this test even if the class is
		// unchanged.
		assertThat(context.getBean("pms")).isInstanceOf(PermissionManagementService.class);
		assertThat(context.getBean(UserAccountService.class)).isNotNull();
	}
}
