/*
 * Keeps an in-memory list of polls in step with a Firebase Realtime Database child listener and
 * publishes it through LiveData. Added children are appended, changed ones replace the entry with
 * the same _id, and removed ones are deleted by _id; every handled event posts the whole list.
 * After an add or a change, the poll is also submitted to the registered ChatListener, using the
 * primary_club preference as the token. The listener is exposed as a public field so it can be
 * attached to a database query.
 */
package app.polls

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import chat.events.ChatListener
import com.dravaro.firebaseDatabase.data.PollInfoData
import app.room.details.PollResponseListener
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class PollListViewModel(context: Application) : AndroidViewModel(context) {

    private val repository: ApiClient= ApiClient(context)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Mutated in place by the listener callbacks and posted as a whole after each change.
     */
    val polls = arrayListOf<PollInfoData>()
    val pollsLiveData = MutableLiveData<List<PollInfoData>>()

    /**
     * Does nothing when no ChatListener is registered; otherwise the response listener is given
     * this view model and the poll id.
     */
    fun syncPollData(pollId: String, clubId: String, roomId: String, token: String) {
        ServiceRegistry.getService(ChatListener::class.java)?.onSubmit(pollId,
            clubId,
            roomId,
            token,
            PollResponseListener(this, pollId, 1)
        )
    }
    val listener = object : ChildEventListener {
        override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
            try {
                // Firebase's getValue returns null for a snapshot with no data, in which case
                // nothing is added or synced.
                val poll = snapshot.getValue(PollInfoData::class.java)
                poll?.let { 
                  // Appended with no duplicate check, so a poll delivered twice is listed twice.
                  polls.add(it)
                    pollsLiveData.postValue(polls)
                    syncPollData(
                      pollId = it._id,
                      clubId = it.club,
                      roomId = it.room,
                      token = (Prefs.getPreferences()
                          ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                          .getString("primary_club", "")!!
                  )
                }
                "onPollAdded:  $poll"
            } catch (e: Exception) {
                Log.e("PollListViewModel", "onPollAdded: ${e.localizedMessage}", e)
            }
        }

        override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
            try {
                val poll = snapshot.getValue(PollInfoData::class.java)
                poll?.let {
                    val index = polls.indexOfFirst { currentPoll: PollInfoData ->
                        currentPoll._id == it._id
                    }
                    // A change for a poll not already in the list is not inserted, though the list
                    // is still posted and the poll still synced.
                    if (index > -1) {
                        polls[index] = it
                    }
                  pollsLiveData.postValue(polls)
                    syncPollData(
                      pollId = it._id,
                      clubId = it.club,
                      roomId = it.room,
                      token = (Prefs.getPreferences()
                          ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                          .getString("primary_club", "")!!
                  )
                }
                "onPollDataChange:  $poll"
            } catch (e: Exception) {
                Log.e("PollListViewModel", "onPollDataChange: ${e.localizedMessage}", e)
            }
        }

        // Moves are ignored, so the list keeps arrival order.
        override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
            "onChildMoved: not handled for Polls"
        }

        override fun onChildRemoved(snapshot: DataSnapshot) {

            try {
                val poll = snapshot.getValue(PollInfoData::class.java)
                poll?.let {
                    val index = polls.indexOfFirst { currentPoll: PollInfoData ->
                        currentPoll._id == it._id
                    }
                    if (index > -1) {
                        // Removal matches on _id, not on the snapshot key; with no match, the list
                        // is unchanged but still posted.
                        polls.removeAt(index)
                    }
                    pollsLiveData.postValue(polls)
                }
                "onPollRemoved:  $poll"
            } catch (e: Exception) {
                Log.e("PollListViewModel", "onPollRemoved: ${e.localizedMessage}", e)
            }
        }

        override fun onCancelled(error: DatabaseError) {
            // Only logs the cancellation; polls already collected stay in the list.
            Log.e("PollListViewModel", "Can't listen to query $error", error.toException())
        }
    }
}
