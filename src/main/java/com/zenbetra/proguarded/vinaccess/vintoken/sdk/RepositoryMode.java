package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** Whether the SDK's repository is its own or one shared with other applications. */
public enum RepositoryMode {
    PRIVATE,
    SHARED
}
