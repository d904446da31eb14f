/*
 * Keeps a shared registry of BaseProcess objects in one public list, guarded by synchronizing on
 * the list itself. Processes are looked up by id, by exact class or by parent link. Registering
 * replaces any process with the same id and can also evict every process of the same class
 * together with its descendants. Java monitors are reentrant, so the methods can call one another
 * while already holding the list's lock.
 */
package com.rensatec.wallet.tools;

import com.rensatec.wallet.io.process.BaseLoggedProcess;
import com.rensatec.wallet.io.process.BaseProcess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManagerProcess {

	public List<BaseProcess> processes = new ArrayList<BaseProcess>();

	/**
	 * Removal is depth first: children found through their parent link go before the process
	 * itself, so the whole subtree is removed.
	 */
	public final void unregisterProcessTree(BaseProcess process) {
		if (processes != null) {
			synchronized (processes) {
				ArrayList<BaseProcess> processNested = findChildProcessInstances(process);

				if (processNested != null) {
					for (BaseProcess aProcessNested : processNested) {
						if (aProcessNested != null) {
							unregisterProcessTree(aProcessNested);
						}
					}
				}
				processes.remove(process);
			}
		}
	}

	public ArrayList<BaseProcess> findChildProcessInstances(BaseProcess process) {
		ArrayList<BaseProcess> result = new ArrayList<BaseProcess>();
		if (processes != null && process != null) {
			synchronized (processes) {
				BaseProcess localProcess = null;
				for (Iterator<BaseProcess> i = processes.iterator(); i.hasNext(); ) {
					localProcess = i.next();
					// Matches the parent by reference, not by equality.
					if (localProcess != null && process == localProcess.getParent()) {
						result.add(localProcess);
					}
				}
			}
		}
		return result;
	}

	public BaseProcess findProcessById(String id) {
		BaseProcess process = null;
		if (processes != null && id != null) {
			synchronized (processes) {
				int listSize = processes.size();
				// The loop stops at the first match, so if ids are duplicated the earliest entry
				// in the list wins.
				for (int i = 0; i < listSize && process == null; i++) {
					BaseProcess tempProcess = processes.get(i);
					if (id.equals(tempProcess.getId())) {
						process = tempProcess;
					}
				}
			}
		}
		return process;
	}

	public ArrayList<BaseProcess> findProcessInstances(BaseProcess process) {
		ArrayList<BaseProcess> result = new ArrayList<BaseProcess>();
		if (processes != null && process != null) {

			synchronized (processes) {
				Class<?> processClass = process.getClass();
				BaseProcess partialProcess;

				for (Iterator<BaseProcess> iterator = processes.iterator(); iterator.hasNext(); ) {
					partialProcess = iterator.next();
					if (partialProcess != null) {
						// This is an exact class comparison, so subclasses of the given process's
						// class are not matched.
						if (processClass == partialProcess.getClass()) {
							result.add(partialProcess);
						}
					}
				}
			}
		}
		return result;
	}

	public void registerProcess(BaseProcess process) {
		registerProcess(process, false);
	}

	public void registerProcess(BaseProcess process, boolean izToBeUnique) {
		if (processes != null && process != null) {

			synchronized (processes) {
				// Drops an earlier process with the same id so that ids stay unique in the list.
				BaseProcess sameIdProcess = findProcessById(process.getId());
				if (sameIdProcess != null) {
					processes.remove(sameIdProcess);
				}
				if (izToBeUnique) {
					// The same-id removal runs first, so this step only evicts other instances of
					// the exact class, each together with its child processes.
					ArrayList<BaseProcess> processsamePrescene = findProcessInstances(process);

					if (processsamePrescene != null) {
						for (BaseProcess aProcessNested : processsamePrescene) {
							if (aProcessNested != null) {
								unregisterProcessTree(aProcessNested);
							}
						}
					}
				}
				// The new process is appended last, after all evictions.
				processes.add(process);
			}
		}
	}

	public void unregisterAllProcesses() {
		if (processes != null) {
			synchronized (processes) {
				BaseProcess process = null;
				// iterate backwards so removals do not shift the pending indexes
				for (int i = processes.size() - 1; i >= 0; i--) {
					process = processes.get(i);
					// Only BaseLoggedProcess instances, including subclasses, are removed; all
					// other processes stay registered.
					if (process instanceof BaseLoggedProcess) {
						processes.remove(i);
					}
				}
			}
		}
	}

	public void unregisterProcess(BaseProcess process) {
		if (processes != null && process != null) {
			synchronized (processes) {
				processes.remove(process);
			}
		}
	}
}
