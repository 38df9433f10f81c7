// Stand-in for the QiYu customer-service SDK's ConsultSource (not served by the registry): where a
// consultation was opened from.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String sourceUrl;
    public String sourceTitle;
    public String custom;

    public ConsultSource(String sourceUrl, String sourceTitle, String custom) {
        this.sourceUrl = sourceUrl;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
