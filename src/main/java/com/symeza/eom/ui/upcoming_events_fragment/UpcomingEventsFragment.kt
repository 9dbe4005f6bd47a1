/*
 * Shows a month calendar of the logged-in user's events, with a list of the shown month's events
 * below it. From onActivityCreated, setupCalendar configures the calendar and list, then reads the
 * stored login result and asks EventsViewModel for events. It also observes the view model's list,
 * message and progress LiveData. Each loaded month group is cached in eventsByMonth and every
 * event date is marked on the calendar. onMonthChanged reads that cache to bind a new adapter as
 * the user pages between months, and onEventClick opens a dialog for a tapped event.
 */
package com.symeza.eom.ui.upcoming_events_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowEventsAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelEvents
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.model.events.EventModels
import com.symeza.eom.utils.FontsManager
import com.events.calendar.views.EventsCalendar
import com.orhanobut.hawk.Hawk
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class UpcomingEventsFragment :
    BaseFragment(), ShowEventsAdapter.OnClickEvents, EventsCalendar.Callback {

    private lateinit var showEventsAdapter: ShowEventsAdapter
    /**
     * Holds the list currently bound to showEventsAdapter. It is replaced as a whole, never
     * edited, when the initial load or a month change picks a group.
     */
    var monthEvents: List<ModelEvents> = ArrayList<ModelEvents>()
    /**
     * Lookups build keys from a 1-based month number as text, so March is "3". A group whose
     * EventModels.month uses any other form is never found, and the no-event layout shows instead.
     */
    internal val eventsByMonth: MutableMap<String, List<ModelEvents>> = HashMap()
    var user : ModelUser?= null


    /**
     * Lazy, so the Koin lookup happens on first use in setupCalendar, after the fragment is
     * attached.
     */
    private val viewModel: EventsViewModel by lazy {
        getViewModel(EventsViewModel::class)
    }

    /**
     * create_timestamp is in seconds, so it is scaled to millis before formatting. The result is
     * the two-digit day of month, e.g. "05".
     */
    fun formatDay(millis: Long): String {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = millis * 1000L
        return android.text.format.DateFormat.format("dd", cal).toString()
    }


    private fun setupCalendar() {
        val currentCalendar = Calendar.getInstance()
        val maxCal = Calendar.getInstance()
        // The calendar can be paged from the current month up to twelve months ahead. For example,
        // starting in May, the last reachable month is May of next year.
        maxCal.add(Calendar.MONTH, 12)
        requireView().findViewById<EventsCalendar>(R.id.eventsCalendar).apply {
            setSelectionMode(requireView().findViewById<EventsCalendar>(R.id.eventsCalendar).SINGLE_SELECTION)
            setToday(currentCalendar)
            setMonthRange(currentCalendar, maxCal)
            setWeekStartDay(Calendar.SATURDAY, false)
            setIsBoldTextOnSelectionEnabled(true)
            setDatesTypeface(FontsManager.getTypeface(FontsManager.OPENSANS_REGULAR, requireContext()))
            setMonthTitleTypeface(FontsManager.getTypeface(FontsManager.OPENSANS_SEMIBOLD, requireContext()))
            setWeekHeaderTypeface(FontsManager.getTypeface(FontsManager.OPENSANS_SEMIBOLD, requireContext()))
            // Registers this fragment, so paging months calls onMonthChanged and selecting days
            // calls the empty onDaySelected.
            setCallback(this@UpcomingEventsFragment)
            build()
        }
        // Left at the current moment and used only for picking which month's events to show once
        // the load finishes.
        val calendar = Calendar.getInstance()
        requireView().findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager

        // The stored login result must exist at this point. Its authentication_key and parent_id
        // become the token and parent_id request parameters.
        user = Hawk.get("USERLOGINRESULT")
        val param = HashMap<String, Any?>()
        param["token"] = user!!.authentication_key
        param["parent_id"] = user!!.parent_id

        // The request starts before the observers below are attached. LiveData still hands an
        // active observer its latest value, so a result posted earlier is not lost.
        getEventsViewModel().getEvents(param,requireActivity())
        getEventsViewModel().liveDataModelEvents.observe(viewLifecycleOwner, object : Observer<List<EventModels>> {
            override fun onChanged(list: List<EventModels>?) {
                if (list!=null && !list.isNullOrEmpty()){
                    requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.noDataLY).visibility = View.GONE

                    for (x in 0..list.size-1) {
                        // put replaces any earlier group with the same month key, so only the last
                        // group per month stays in the cache.
                        eventsByMonth.put(
                            list.get(x).month,list.get(x).notice
                        )
                        for(event in list.get(x).notice){
                            val eventDay = Calendar.getInstance()
                            // Each event is marked on its own date; create_timestamp is in
                            // seconds. calendar itself stays at today for the month lookup below.
                            eventDay.timeInMillis = event.create_timestamp.toLong() * 1000
                            requireView().findViewById<EventsCalendar>(R.id.eventsCalendar).addEvent(
                                eventDay
                            )
                        }

                    }

                    // Date.month counts from 0, so the +1 matches the cache keys. For example,
                    // March gives 2 + 1, which is key "3". Only the current month is bound here,
                    // and other months wait for onMonthChanged.
                    if (eventsByMonth.containsKey((calendar.time.month + 1).toString())) {
                        monthEvents =
                            eventsByMonth.get((calendar.time.month + 1).toString())!!
                        showEventsAdapter = ShowEventsAdapter(
                            this@UpcomingEventsFragment,
                            requireActivity(),
                            monthEvents
                        )
                        requireView().findViewById<RecyclerView>(R.id.rv).adapter = showEventsAdapter
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.llNoEvent).visibility = View.VISIBLE
                    }
                }else{
                    requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llNoEvent).visibility = View.VISIBLE
                }
            }
        })

        getEventsViewModel().messageLiveData.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(message: String?) {
                showSnackBar(message)
            }
        })


        // Loading swaps dataLY for the progress layout. Whenever loading ends, dataLY is made
        // visible again, including after an error or no-connection callback.
        getEventsViewModel().progressLiveData.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(show: Boolean?) {
                if (show!!) {
                    requireView().findViewById<LinearLayout>(R.id.loadingProgressLY).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.loadingProgressLY).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.VISIBLE
                }
            }
        })

    }

    /**
     * Runs after onCreateView has returned the inflated layout, so the requireView lookups in
     * setupCalendar find their views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupCalendar()
        setupEvents()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.upcoming_events_fragment, container, false)
    }

    /**
     * Calendar.MONTH counts from 0, so paging to December gives 11 + 1, which is key "12". A
     * missing key and a cached empty list both end in the no-event layout. Otherwise the list is
     * made visible again, since an earlier month may have hidden it, and it gets a fresh adapter.
     */
    override fun onMonthChanged(monthStartDate: Calendar?) {
        if (eventsByMonth.containsKey((monthStartDate!!.get(Calendar.MONTH) + 1).toString())) {
            monthEvents =
                eventsByMonth.get((monthStartDate.get(Calendar.MONTH) + 1).toString())!!
            if (monthEvents.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llNoEvent).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llNoEvent).visibility = View.GONE
                showEventsAdapter = ShowEventsAdapter(
                    this@UpcomingEventsFragment,
                    requireActivity(),
                    monthEvents
                )
                requireView().findViewById<RecyclerView>(R.id.rv).adapter = showEventsAdapter
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llNoEvent).visibility = View.VISIBLE
        }
    }

    override fun onDayLongPressed(selectedDate: Calendar?) {
    }

    override fun onDaySelected(selectedDate: Calendar?) {}

    fun getEventsViewModel(): EventsViewModel {
        return viewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): UpcomingEventsFragment {
            return UpcomingEventsFragment()
        }
    }

    fun setupEvents() {

    }

    /**
     * The clicked event comes from ShowEventsAdapter and is handed to BaseFragment's
     * showEventDialog.
     */
    override fun onEventClick(modelEvents: ModelEvents) {
        showEventDialog(requireActivity(), modelEvents)
    }
}
