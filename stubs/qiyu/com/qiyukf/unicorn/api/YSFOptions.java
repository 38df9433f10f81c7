// Stand-in for the QiYu customer-service SDK's YSFOptions (not served by the registry): no options are used.
package com.qiyukf.unicorn.api;

public class YSFOptions {
}
