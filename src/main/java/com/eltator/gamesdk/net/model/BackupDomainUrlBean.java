/*
 * Wraps the backup base URLs listed under data.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

public class BackupDomainUrlBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
