package com.realsil.sdk.bbpro;

interface IBumblebeeGuardService {
    void onFinishBind(int notificationId);
}
