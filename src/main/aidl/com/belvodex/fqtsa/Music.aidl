package com.belvodex.fqtsa;

parcelable Music;
