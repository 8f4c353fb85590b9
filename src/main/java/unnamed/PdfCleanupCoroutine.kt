/*
 * Deletes an issue's offline "pdf" folder inside its issue directory, then the issue's own file,
 * using the manager's storage helper.
 */
package unnamed

import java.io.File

suspend fun pdfCleanupCoroutine(manager: OfflineIssueManager, issue: IssuePage) {
        val storageHelper = manager.storageHelper
        val assetsDir = storageHelper.getIssueDir(issue.issueId)
        val pdfDir = File(assetsDir, "pdf")
        storageHelper.fsHelper.delete(pdfDir)
        storageHelper.deleteFileOnDisk(storageHelper.getIssueFile(issue.issueId))
    }
