package com.realsil.sdk.bbpro.model;

parcelable DeviceInfo;
