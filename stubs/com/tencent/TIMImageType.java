// Stand-in for the old Tencent IM SDK API (package com.tencent): image sizes, the same names as the new
// API's. The app stores their ordinals in its local tables.
package com.tencent;

public enum TIMImageType {
    Original,
    Thumb,
    Large
}
