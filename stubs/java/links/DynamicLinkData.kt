// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (library not served): the deep link
// of a pending dynamic link.
package links

import android.net.Uri

class DynamicLinkData(val link: Uri?)
