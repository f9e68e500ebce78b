package com.google.firebase.messaging

import app.chat.files.FileChatViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import gg.veldafen.chat.ui.data.FileChatMessageData

/**
 * R8-merged completion callback shared by several screens; [kind] picks the case, and each case
 * casts [target] to the screen it serves. Kinds whose screen has no case here do nothing.
 */
class SnapshotCompleteListener(private val target: Any, private val kind: Int) : OnCompleteListener<DataSnapshot> {
    override fun onComplete(task: Task<DataSnapshot>) {
        when (kind) {
            // A one-shot read of the room's file chat: every message that parses and is not
            // deleted joins fileList, which is then published once.
            1 -> (target as FileChatViewModel).run {
                if (!task.isSuccessful) return
                task.result?.children?.forEach { child ->
                    child.getValue(FileChatMessageData::class.java)?.takeIf { !it.deleted }?.let { fileList.add(it) }
                }
                files.value = fileList
            }
        }
    }
}
