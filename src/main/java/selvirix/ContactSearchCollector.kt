package selvirix

import android.database.SQLException
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import contacts.core.ContactsException
import gg.veldafen.android.network.data.BestiesContact
import ik.b2_2
import ik.j1_2
import ik.k2_2
import ik.k_2
import ik.l_2
import ik.m0_2
import ik.m_2
import ik.n_2
import ik.p1_2
import ik.q_2
import ik.r0_2
import ik.r1_2
import ik.r_2
import ik.s1_2
import ik.v0_2
import ik.w1_2
import ik.x_2
import ik.z_2
import kotlin.NoWhenBranchMatchedException

class ContactSearchCollector(private val fragment: AddBestiesFragment) : suspend (CharSequence?) -> Unit {

    override suspend fun invoke(query: CharSequence?) {
        // A null or blank query restores the default layout in the else branch instead of
        // searching.
        if (!query.isNullOrBlank()) {
            // Creates the view model if it has not been created yet
            fragment.viewModel.value
            val searchName = query.toString().trim()

            val context = fragment.requireContext()
            val contactsV2 = cf.g_2.b(context)

            val broadQuery = k_2(
                contactsV2,
                null,
                null,
                v0_2.b(contactsV2),
                k_2.s,
                null,
                k_2.t.value,
                Int.MAX_VALUE,
                0,
                true,
                false
            )
            // Redacted queries keep only the length of the search text
            broadQuery.f_3 = if (broadQuery.r) "*".repeat(searchName.length) else searchName

            val cancel: () -> Boolean = l_2.a
            x_2.b(broadQuery)

            // Each early return yields an empty list, so the later filters and the final p1_2.a
            // call are skipped.
            var foundContacts: List<kk.c_2> = run resolve@{
                if (!broadQuery.e().b().a()) {
                    return@resolve emptyList<kk.c_2>()
                }
                val contentResolver = broadQuery.e().d().contentResolver
                val customDataRegistry = broadQuery.e().c()
                val include = broadQuery.d
                val searchString = broadQuery.f_3
                val orderBy = broadQuery.g
                val limit = broadQuery.h
                val offset = broadQuery.p

                // Null means no text filter ran, so the later filters are not limited to earlier
                // matches.
                var contactIds: MutableSet<Long>? = null
                if (!searchString.isNullOrEmpty() && !cancel()) {
                    // LinkedHashSet keeps the order matches were found and drops a contact matched
                    // more than once.
                    contactIds = LinkedHashSet()
                    val matchedIds: Set<Long> = when (broadQuery.e.name) {
                        "ANY" -> {
                            val uri = Uri.withAppendedPath(
                                ContactsContract.Contacts.CONTENT_FILTER_URI,
                                Uri.encode(searchString)
                            )
                            val idInclude = v0_2.a(r_2.b)
                            val cursor = try {
                                contentResolver.query(uri, idInclude.a().toTypedArray(), null, null, null)
                            } catch (e: SQLException) {
                                throw ContactsException("Error resolving query", e)
                            }
                            // A null cursor counts as no matches.
                            cursor?.let {
                                val entityCursor = when (q_2::class) {
                                    ik.b_2::class, z_2::class -> lk.h_2<q_2>(cursor, idInclude.a)
                                    r1_2::class -> lk.h_2<q_2>(cursor, idInclude.a)
                                    q_2::class -> lk.h_2<q_2>(cursor, idInclude.a)
                                    j1_2::class -> lk.h_2<q_2>(cursor, idInclude.a)
                                    r0_2::class -> lk.h_2<q_2>(cursor, idInclude.a)
                                    ik.f::class -> lk.h_2<q_2>(cursor, idInclude.a)
                                    ik.h_2::class -> lk.h_2<q_2>(cursor, idInclude.a)
                                    b2_2::class -> lk.h_2<q_2>(cursor, idInclude.a)
                                    else -> throw ContactsException(
                                        "No entity cursor for " + q_2::class.java.simpleName
                                    )
                                }
                                val ids = LinkedHashSet<Long>()
                                val idCursor = lk.g_2.a(entityCursor)
                                // A cancel stops reading early but keeps the ids gathered so far.
                                while (!cancel() && entityCursor.a()) {
                                    ids.add(idCursor.a())
                                }
                                cursor.close()
                                ids
                            } ?: emptySet()
                        }
                        "PHONE" -> m_2.a(
                            contentResolver,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                            searchString,
                            cancel
                        )
                        "EMAIL" -> m_2.a(
                            contentResolver,
                            ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                            searchString,
                            cancel
                        )
                        else -> throw NoWhenBranchMatchedException()
                    }
                    contactIds.addAll(matchedIds)
                    // Nothing matched the text, so no later step can return a contact.
                    if (contactIds.isEmpty() || cancel()) {
                        return@resolve emptyList<kk.c_2>()
                    }
                }

                val rawContactsWhere = broadQuery.c
                if (rawContactsWhere != null && !cancel()) {
                    // The id restriction is added only when a text search produced ids; otherwise
                    // rawContactsWhere is used on its own.
                    val where = k2_2.a(rawContactsWhere, contactIds?.let { k2_2.b(m0_2.c.a, it) })
                    contactIds = LinkedHashSet<Long>().apply {
                        addAll(qk.e_2.a(contentResolver, where, cancel))
                    }
                    if (contactIds.isEmpty() || cancel()) {
                        return@resolve emptyList<kk.c_2>()
                    }
                }

                val groupMembershipWhere = broadQuery.b_4
                if (groupMembershipWhere != null && !cancel()) {
                    // Same narrowing as above, here against group membership, so each filter can
                    // only shrink the set.
                    val where = k2_2.a(groupMembershipWhere, contactIds?.let { k2_2.b(s1_2.c, it) })
                    contactIds = LinkedHashSet<Long>().apply {
                        addAll(qk.e_2.b(contentResolver, where, false, cancel))
                    }
                    if (contactIds.isEmpty() || cancel()) {
                        return@resolve emptyList<kk.c_2>()
                    }
                }

                p1_2.a(contentResolver, customDataRegistry, contactIds, include, orderBy, limit, offset, cancel)
            }

            val limit = broadQuery.h
            // This is computed before trimming, so it still reports that more results existed than
            // the limit.
            val limitExceeded = foundContacts.size > limit
            // The list is cut to offset and limit only when broadQuery.q is set.
            if (limitExceeded && broadQuery.q) {
                foundContacts = qk.d_2.a(broadQuery.p, limit, foundContacts)
            }

            val queryResults = w1_2.c(n_2(foundContacts, limitExceeded, false), broadQuery.r)
            x_2.a(broadQuery, broadQuery.a_5, queryResults as n_2)

            val namedContacts = ArrayList<BestiesContact>()
            val unnamedContacts = ArrayList<BestiesContact>()
            (queryResults as ik.j_2).forEachIndexed { _, contact ->
                if (contact.r == true) {
                    val bestie = fragment.namedContacts.firstOrNull {
                        // Only the first entry returned by qk.c_2.a is compared with the stored
                        // phone number.
                        it.phoneNumber == qk.c_2.a(contact)[0].p
                    }
                    if (bestie != null) {
                        // Empty names and names starting with a digit go to the second group.
                        if (!bestie.name.isNullOrEmpty() && !bestie.name[0].isDigit()) {
                            namedContacts.add(bestie)
                        } else {
                            unnamedContacts.add(bestie)
                        }
                    }
                }
            }
            // Case-insensitive order; null names sort before all others.
            namedContacts.sortBy { it.name?.lowercase() }
            unnamedContacts.sortBy { it.name?.lowercase() }
            // Unnamed entries are listed after every named one.
            namedContacts.addAll(unnamedContacts)

            // Update views with search results
            fragment.suggestionsAdapter?.apply {
                contacts.clear()
                contacts.addAll(namedContacts)
                notifyDataSetChanged()
            }
            fragment.binding?.apply {
                userRecyclerView.visibility = View.GONE
                listRecyclerView.visibility = View.VISIBLE
                permissionInclude.root.visibility = View.VISIBLE
                contactsInclude.root.visibility = View.GONE
                // namedContacts now holds both groups, so the buttons show only when the search
                // found nobody.
                when (namedContacts.isEmpty()) {
                    true -> buttonContainer.visibility = View.VISIBLE
                    else -> buttonContainer.visibility = View.GONE
                }
            }
        } else {
            // Reset views to original state
            fragment.binding?.apply {
                userRecyclerView.visibility = View.VISIBLE
                listRecyclerView.visibility = View.GONE
                searchEditText.text?.clear()
                buttonContainer.visibility = View.GONE
                permissionInclude.root.visibility = View.GONE
                contactsInclude.root.visibility = View.VISIBLE
            }
        }
    }
}
