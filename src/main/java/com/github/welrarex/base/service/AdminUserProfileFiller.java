/*
 * Extension point that returns the given AdminUser with extra profile data set.
 */
package com.github.welrarex.base.service;

import com.github.welrarex.base.domain.AdminUser;

public interface AdminUserProfileFiller {

    AdminUser setExtraProfile(AdminUser user);
}
