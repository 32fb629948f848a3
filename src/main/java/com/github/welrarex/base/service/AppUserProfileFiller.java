/*
 * Extension point that returns the UserProfile with extra profile fields set.
 */
package com.github.welrarex.base.service;

import com.github.welrarex.base.domain.UserProfile;

public interface AppUserProfileFiller {

    UserProfile setExtraProfile(UserProfile userProfile);
}
