package com.fenvolia.taskerm.requirements;

/**
 * What an argument needs of the device: the Android version it came with.
 */
public class ArgRequirement {
    private final Integer minApi;

    ArgRequirement(Integer minApi) {
        this.minApi = minApi;
    }

    public Integer getMinApi() {
        return minApi;
    }
}
